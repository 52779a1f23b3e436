/*
 * Tests how CalendarActivity asks for permissions, using Robolectric shadows for the package
 * manager and the activity. A rationale dialog is shown only when the system says one is due and
 * the text is not empty. The activity asks only for permissions still denied, and it asks nothing
 * when all are granted. The rationale's arguments must survive recreation of the activity.
 * Messages sent while the activity is paused must wait until it resumes. Each step idles the main
 * looper so that posted fragment transactions and messages run before the checks.
 */
package permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.syrato.about.AboutActivity;

import dialog.PermissionRationaleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import ads.Launcher;
import pl.syrato.calendar.CalendarActivity;

/** Permission requests with a rationale, the paused-safe message queue and the fragment factory. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRationaleTest {
    private static final String NOTIFY = Manifest.permission.POST_NOTIFICATIONS;
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Finds the rationale dialog by its fragment tag; findFragmentByTag gives null when no such
     * fragment is attached, which the assertNull checks rely on.
     */
    private static DialogFragment rationale(CalendarActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("com.syrato.syrato_activity.permission_rationale_dialog");
    }

    /**
     * Reads the text of the AlertDialog that the fragment built; getDialog is null until the
     * fragment is shown, so callers idle the looper first.
     */
    private static String message(DialogFragment dialog) {
        return shadowOf((AlertDialog) dialog.getDialog()).getMessage().toString();
    }

    @Test
    public void rationaleSurvivesRecreationThenRequests() {
        ActivityController<CalendarActivity> controller = Launcher.start();
        // Tells the shadow package manager that a rationale is due for notifications, so the
        // activity shows the dialog instead of asking at once.
        shadowOf(controller.get().getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFY, true);
        controller.get().requestPermissionsWithRationale(new String[]{NOTIFY}, "Reminders need notifications", 7);
        ShadowLooper.idleMainLooper();
        assertEquals("Reminders need notifications", message(rationale(controller.get())));
        // No request has gone out yet; it waits for the user's answer in the dialog.
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());

        // The factory hands the kept arguments to the dialog rebuilt after recreation.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        // After recreate, controller.get() returns the new activity instance, so the dialog and
        // the request are checked on it rather than on the destroyed one.
        CalendarActivity activity = controller.get();
        DialogFragment dialog = rationale(activity);
        assertEquals("Reminders need notifications", message(dialog));
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{NOTIFY}, request.requestedPermissions);
    }

    @Test
    public void withoutRationaleOnlyDeniedPermissionsAreRequested() {
        CalendarActivity activity = Launcher.start().get();
        // With storage granted and no rationale due, only notifications remain to be asked for,
        // and no dialog appears.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.requestPermissionsWithRationale(new String[]{STORAGE, NOTIFY}, "Reminders need notifications", 3);
        ShadowLooper.idleMainLooper();
        assertNull(rationale(activity));
        assertArrayEquals(new String[]{NOTIFY}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // A rationale without text is no rationale.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFY, true);
        // The rationale is due but its text is empty, so the request goes straight out with code
        // 4.
        activity.requestPermissionsWithRationale(new String[]{NOTIFY}, "", 4);
        ShadowLooper.idleMainLooper();
        assertNull(rationale(activity));
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);

        // All granted: nothing to ask.
        shadowOf(activity.getApplication()).grantPermissions(NOTIFY);
        activity.requestPermissionsWithRationale(new String[]{NOTIFY}, "Reminders need notifications", 5);
        ShadowLooper.idleMainLooper();
        assertNull(rationale(activity));
        // The last request still carries code 4, which shows that the call with code 5 sent
        // nothing.
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void messagesWaitWhilePaused() {
        ActivityController<CalendarActivity> controller = Launcher.start();
        CalendarActivity activity = controller.get();
        // The activity is paused before the messages are sent, so neither of them may act yet.
        controller.pause();
        // The checks after resume show that -2 starts AboutActivity and -1 with these arguments
        // shows the rationale dialog.
        activity.sendMessage(-2);
        activity.sendMessageWithData(-1, PermissionRationaleDialog.createArguments(new String[]{NOTIFY}, "Later", 9));
        ShadowLooper.idleMainLooper();
        // Even after the looper idles, nothing has started and no dialog is attached while the
        // activity is paused.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(rationale(activity));

        // Resuming delivers both waiting messages, so the activity start and the dialog with
        // "Later" both appear.
        controller.resume();
        ShadowLooper.idleMainLooper();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("Later", message(rationale(activity)));
    }
}
