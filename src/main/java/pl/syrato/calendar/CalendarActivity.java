package pl.syrato.calendar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.syrato.about.AboutFragment;
import com.syrato.libcalendar.CalendarView;

import ads.AdSupportActivity;

import app.billing.BillingManager;
import app.reminder.OverdueRemindersViewModel;
import app.util.KeyProvider;
import app.util.LocaleHelper;
import app.util.CalendarDate2;
import app.util.ProgressState;

import calendar.CalendarFragment;
import calendar.CalendarViewModel;

import dialog.ProgressDialogFragment;

import menu.MenuDelegate;

import java.util.Arrays;

import pl.syrato.calendar.notes.DayActivity;
import pl.syrato.calendar.reminder.ReminderSetupWorker;
import pl.syrato.calendar.settings.SettingsActivity;

import archive.ChoiceDialogFragment;
import archive.UriArchiveSource;

public class CalendarActivity extends AdSupportActivity implements AboutFragment.AboutInfoProvider,
        ChoiceDialogFragment.ChoiceListener, CalendarView.OnDayClickListener {
    /** The one-time in-app product that removes the ads. */
    private static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";

    /** Export and import of all notes: the picked file goes to the view model, a dialog shows the progress. */
    private static final String EXPORT_PROGRESS = "export_progress";
    private static final String IMPORT_PROGRESS = "import_progress";
    private final ActivityResultLauncher<Intent> exportPicker = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> onArchiveFilePicked(result, true));
    private final ActivityResultLauncher<Intent> importPicker = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> onArchiveFilePicked(result, false));
    private CalendarViewModel archive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        setAdController(new BillingManager(REMOVE_ADS_PRODUCT_ID));
        showAdaptiveBanner(findViewById(R.id.adView), KeyProvider.firstKeyProvider());
        // No interstitial within 3 days of the first start, then at most one every 30 minutes.
        setupInterstitial(KeyProvider.secondKeyProvider(), 3, 30);
        archive = new ViewModelProvider(this).get(CalendarViewModel.class);
        observeArchiveProgress(archive.getExportProgress(), EXPORT_PROGRESS);
        observeArchiveProgress(archive.getImportProgress(), IMPORT_PROGRESS);
    }

    /** Reminders that fell due while no alarm went off are shown, at most once every 30 minutes. */
    @Override
    protected void onResume() {
        super.onResume();
        new ViewModelProvider(this).get(OverdueRemindersViewModel.class).loadOverdue();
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
        if (item.getItemId() == R.id.action_export) {
            new ChoiceDialogFragment().show(getSupportFragmentManager(), "archive_file_picker");
            return true;
        }
        if (item.getItemId() == R.id.action_import) {
            importPicker.launch(archiveFilePicker(Intent.ACTION_OPEN_DOCUMENT));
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

    /** Export goes to an existing file or to a new one. */
    @Override
    public void onChoice(boolean create) {
        exportPicker.launch(archiveFilePicker(create ? Intent.ACTION_CREATE_DOCUMENT : Intent.ACTION_OPEN_DOCUMENT));
    }

    /** The system document picker, opened at the file used last. */
    private Intent archiveFilePicker(String action) {
        return new Intent(action).addCategory(Intent.CATEGORY_OPENABLE).setType("text/xml")
                .putExtra(Intent.EXTRA_TITLE, "calendar.xml")
                .putExtra(DocumentsContract.EXTRA_INITIAL_URI, UriArchiveSource.getRecentFileUri(this));
    }

    private void onArchiveFilePicked(ActivityResult result, boolean export) {
        Uri uri = result.getData() == null ? null : result.getData().getData();
        if (result.getResultCode() != Activity.RESULT_OK || uri == null) {
            return;
        }
        ProgressDialogFragment progress = new ProgressDialogFragment();
        // Back closes it: the run goes on, and its end is then not shown.
        progress.setArguments(ProgressDialogFragment.createArgumentsWithCancelMode(
                getString(export ? R.string.archive_export_running : R.string.archive_import_running), null,
                ProgressDialogFragment.CancelMode.CANCEL_ON_BACK));
        progress.show(getSupportFragmentManager(), export ? EXPORT_PROGRESS : IMPORT_PROGRESS);
        if (export) {
            archive.exportEvents(uri);
        } else {
            archive.importEvents(uri);
        }
    }

    /** Stage 0 moves the progress bar; 1 (done) and 2 (stopped) close the dialog and say which. */
    private void observeArchiveProgress(LiveData<ProgressState> progress, String dialogTag) {
        progress.observe(this, state -> {
            ProgressDialogFragment dialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(dialogTag);
            if (dialog == null) {
                return;
            }
            if (state.stage == 0) {
                dialog.setProgress(state.percent);
            } else {
                dialog.dismiss();
                Toast.makeText(this, state.stage == 1 ? R.string.archive_done : R.string.archive_stopped, Toast.LENGTH_LONG).show();
            }
        });
    }

    private final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onSettingsResult);

    /** The app menu's settings item. */
    @Override
    protected void startSettingsActivity() {
        settingsLauncher.launch(new Intent(this, SettingsActivity.class));
    }

    /**
     * Any changed setting (first day of week, holidays, theme, language...) shows on a new launcher;
     * a new language is applied and a new reminder time re-arms the reminders first.
     */
    private void onSettingsResult(ActivityResult result) {
        String[] changed = result.getData() == null ? null : result.getData().getStringArrayExtra("changed_prefs");
        if (changed == null || changed.length == 0) {
            return;
        }
        if (Arrays.asList(changed).contains(getString(R.string.pref_language))) {
            LocaleHelper.updateLocale(getApplicationContext());
        }
        if (Arrays.asList(changed).contains(getString(R.string.pref_reminderSchedule))) {
            ReminderSetupWorker.enqueue(getApplicationContext(), true);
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
