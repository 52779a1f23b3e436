/*
 * Sets the Asserts debug mode when the class loads and checks in onCreate that it is set.
 */
package permission;

import android.app.Application;

import app.util.Asserts;

abstract public class PermissionApplication extends Application {

    static {
        Asserts.setDebugMode(null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Asserts.checkDebugModeSet();
    }
}
