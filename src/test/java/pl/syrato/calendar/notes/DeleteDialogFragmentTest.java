package pl.syrato.calendar.notes;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.events.update.DeleteMode;
import app.events.update.EventData;
import pl.syrato.calendar.R;

/**
 * Deleting a repeating note: which part of the series the choice names, also after the screen
 * is recreated with the question open.
 */
@RunWith(RobolectricTestRunner.class)
// A plain Application: CalendarApplication can be created once per test JVM (Asserts.setDebugMode).
@Config(application = android.app.Application.class)
public class DeleteDialogFragmentTest {

    public static class Host extends FragmentActivity implements DeleteDialogFragment.DeleteListener {
        EventData note;
        DeleteMode mode;

        @Override
        public void onDeleteConfirmed(EventData note, DeleteMode deleteMode) {
            this.note = note;
            this.mode = deleteMode;
        }
    }

    private static DeleteMode choose(ActivityController<Host> controller, int radio) {
        AlertDialog alert = (AlertDialog) ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("delete")).getDialog();
        ((RadioGroup) alert.findViewById(R.id.delete_mode)).check(radio);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return controller.get().mode;
    }

    @Test
    public void choiceNamesThePartOfTheSeries() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        EventData note = new EventData();
        note.eventId = 7L;
        note.message = "Gym";
        DeleteDialogFragment dialog = new DeleteDialogFragment();
        dialog.setArguments(DeleteDialogFragment.createArguments(note));
        dialog.show(controller.get().getSupportFragmentManager(), "delete");
        ShadowLooper.idleMainLooper();

        assertEquals(DeleteMode.DELETE_FOLLOWING, choose(controller, R.id.delete_follows));
        assertEquals(note, controller.get().note);

        dialog = new DeleteDialogFragment();
        dialog.setArguments(DeleteDialogFragment.createArguments(note));
        dialog.show(controller.get().getSupportFragmentManager(), "delete");
        ShadowLooper.idleMainLooper();
        // Recreated with the question open, it still offers the choice.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(DeleteMode.DELETE_SERIES, choose(controller, R.id.delete_all));
        assertEquals(note, controller.get().note);
    }
}
