package deletion;

import android.content.Context;
import android.os.Bundle;

import app.events.update.EventData;
import calendar.NoteBundles;
import dialog.MessageBoxDialog;
import pl.syrato.calendar.R;

/**
 * Asks "Delete these notes?" for the notes in its arguments; the host gets the answer through
 * MessageBoxListener and reads the notes back with getEvents.
 */
public class DeleteInstanceDialogFragment extends MessageBoxDialog {
    private static final String EVENTS = "deletion.DeleteInstanceDialogFragment.events";

    public static Bundle createArguments(Context context, EventData[] events) {
        Bundle args = MessageBoxDialog.createArguments(
                context.getString(R.string.delete_title),
                context.getResources().getQuantityString(R.plurals.delete_notes_question, events.length, events.length),
                context.getString(R.string.dialog_ok),
                context.getString(R.string.dialog_cancel));
        args.putParcelableArrayList(EVENTS, NoteBundles.toBundles(events));
        return args;
    }

    public EventData[] getEvents() {
        return NoteBundles.fromBundles(requireArguments().getParcelableArrayList(EVENTS));
    }
}
