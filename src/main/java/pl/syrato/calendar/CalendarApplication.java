package pl.syrato.calendar;

import app.util.LocaleHelper;
import app.util2.Asserts;
import app.util2.ErrorReporter;

import permission.PermissionApplication;

public class CalendarApplication extends PermissionApplication implements androidx.work.Configuration.Provider {

    static {
        // Once per process, right after PermissionApplication's class init has cleared it.
        Asserts.setDebugMode(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ErrorReporter.install(this, getString(R.string.pref_sendErrorReports));
        LocaleHelper.initLocale(this);
    }

    @Override
    public void onTerminate() {
        // Only emulated processes (as under Robolectric) end; the next Application installs again.
        ErrorReporter.uninstall();
        super.onTerminate();
    }

    // WorkManager starts on first use with this configuration (no manifest initializer here).
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }
}
