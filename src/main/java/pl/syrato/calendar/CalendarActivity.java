package pl.syrato.calendar;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.syrato.about.AboutFragment;
import com.syrato.libcalendar.CalendarView;

import ads.AdSupportActivity;

import app.billing.BillingManager;
import app.util2.CalendarDate2;
import app.util.KeyProvider;

import calendar.CalendarFragment;

import menu.MenuDelegate;

import pl.syrato.calendar.notes.DayActivity;

public class CalendarActivity extends AdSupportActivity implements AboutFragment.AboutInfoProvider,
        CalendarView.OnDayClickListener {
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

    /** The calendar fragment's view exists once the activity has started. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ((CalendarView) findViewById(R.id.calendar_fragment_calendar_view)).setOnDayClickListener(this);
    }

    @Override
    public void onDayClick(CalendarDate2 date) {
        startActivity(DayActivity.createIntent(this, date, null));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calendar_actions, menu);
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
        if (item.getItemId() == R.id.action_today) {
            ((CalendarFragment) getSupportFragmentManager().findFragmentById(R.id.calendar_fragment)).scrollToToday();
            return true;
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
