package pl.syrato.calendar;

import app.util2.Asserts;

import permission.PermissionApplication;

public class CalendarApplication extends PermissionApplication implements androidx.work.Configuration.Provider {

    @Override
    public void onCreate() {
        Asserts.setDebugMode(false);
        super.onCreate();
    }

    // WorkManager starts on first use with this configuration (no manifest initializer here).
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }
}
