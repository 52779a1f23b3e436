package pl.syrato.calendar;

import android.app.Activity;
import android.os.Bundle;

import app.settings.SettingsUtils;
import app.util.LocaleHelper;
import app.util.Asserts;
import app.util.ErrorReporter;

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
        registerActivityLifecycleCallbacks(new ThemeSetter());
    }

    /** Every screen, About included, takes the chosen theme in onCreate, before its content is made. */
    private static final class ThemeSetter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            SettingsUtils.applyTheme(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    @Override
    public void onTerminate() {
        // Only emulated processes (as under Robolectric) end; the next Application installs again.
        ErrorReporter.uninstall();
        super.onTerminate();
    }

    // WorkManager starts on first use with this configuration (no manifest initializer here); its
    // work runs in the app's own process.
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }
}
