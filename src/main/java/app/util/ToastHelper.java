/*
 * Shows the test_experiment_message string resource as a long toast.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import pl.syrato.calendar.R;

public abstract class ToastHelper {
    public static void showMessage(Context context) {
        Toast.makeText(context, R.string.test_experiment_message, Toast.LENGTH_LONG).show();
    }
}
