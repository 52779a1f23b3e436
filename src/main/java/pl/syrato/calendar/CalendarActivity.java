package pl.syrato.calendar;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.syrato.about.AboutFragment;

import ads.AdSupportActivity;

import app.billing.BillingManager;
import app.util.KeyProvider;
import app.util.LocaleHelper;

import java.util.Arrays;

import menu.MenuDelegate;

import pl.syrato.calendar.settings.SettingsActivity;

public class CalendarActivity extends AdSupportActivity implements AboutFragment.AboutInfoProvider {
    /** The one-time in-app product that removes the ads. */
    private static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        setAdController(new BillingManager(REMOVE_ADS_PRODUCT_ID));
        showAdaptiveBanner(findViewById(R.id.adView), KeyProvider.firstKeyProvider());
        // No interstitial within 3 days of the first start, then at most one every 30 minutes.
        setupInterstitial(KeyProvider.secondKeyProvider(), 3, 30);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_menu, menu);
        // AdSupportActivity retitles or removes the purchase item; refreshMenu() runs this again.
        onDelegateEvent(new MenuDelegate(menu));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() == R.id.app_menu) {
            return handleMenuItem(item.getItemId());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving the app shows an interstitial when one is ready; the app closes once it is closed.
     */
    @Override
    public void onBackPressed() {
        boolean shown = showInterstitialIfReady(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                finish();
            }
        });
        if (!shown) {
            super.onBackPressed();
        }
    }

    private final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onSettingsResult);

    /** The app menu's settings item. */
    @Override
    protected void startSettingsActivity2() {
        settingsLauncher.launch(new Intent(this, SettingsActivity.class));
    }

    /**
     * Any changed setting (first day of week, holidays, theme, language...) shows on a new launcher;
     * a new language is applied first.
     */
    private void onSettingsResult(ActivityResult result) {
        String[] changed = result.getData() == null ? null : result.getData().getStringArrayExtra("changed_prefs");
        if (changed == null || changed.length == 0) {
            return;
        }
        if (Arrays.asList(changed).contains(getString(R.string.pref_language))) {
            LocaleHelper.updateLocale(getApplicationContext());
        }
        recreateActivity();
    }

    @Override
    public AboutFragment.Info getAboutInfo() {
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        return new AboutFragment.Info(getString(R.string.app_name), version, getString(R.string.app_vendor));
    }
}
