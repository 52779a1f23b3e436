package pl.syrato.calendar;

import app.util2.Asserts;

import permission.PermissionApplication;

public class CalendarApplication extends PermissionApplication {

    @Override
    public void onCreate() {
        Asserts.setDebugMode(false);
        super.onCreate();
    }
}
