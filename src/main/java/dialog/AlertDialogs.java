/*
 * Holds an optional app-wide dialog theme. Builders, and the progress dialog, use it when it is
 * set and fall back to the default theme otherwise.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

public abstract class AlertDialogs {
    static Integer themeResId;

    public static void setThemeResId(int resId) {
        themeResId = resId;
    }

    public static AlertDialog.Builder  createBuilder(Context context) {
        if (themeResId != null) {
            return new AlertDialog.Builder(context, themeResId);
        } else {
            return new AlertDialog.Builder(context);
        }
    }
}
