/*
 * Shared base for the reminder dialogs. createArguments packs the event date, an optional time and
 * optional reminder flags into a Bundle, and onCreate unpacks them into the package fields that
 * subclasses read. From onAttach to onDetach the attaching context is held as host, which each
 * subclass casts to its own callback interface.
 */
package app.reminder;

import app.util.CalendarDate2;
import app.util.TimeOfDay;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public abstract class BaseReminderDialogFragment extends DialogFragment {
    /*package*/ interface ReminderDialogHost {
    }

    public static Bundle createArguments(CalendarDate2 eventDate, TimeOfDay time, ReminderTime reminder) {

        Bundle args = new Bundle();
        args.putInt("event_date", eventDate.toInt());

        // A null time or reminder writes no key, so onCreate leaves that field null.
        if (time != null) {
            args.putInt("time", time.toInt());
        }

        if (reminder != null) {
            args.putLong("reminder_flags", reminder.getValue());
        }

        return args;
    }

    ReminderDialogHost host;

    CalendarDate2 eventDate;
    TimeOfDay time;
    ReminderTime reminder;

    @Override
    public void onDetach() {

        // Cleared so that callbacks made after detaching find no host and are skipped.
        host = null;
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // The attaching context must implement ReminderDialogHost, otherwise this cast throws
        // ClassCastException.
        host = (ReminderDialogHost)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = requireArguments();
        // createArguments always writes event_date, so it is read without a presence check.
        eventDate = new CalendarDate2(args.getInt("event_date"));

        if (args.containsKey("time")) {
            time = new TimeOfDay(args.getInt("time"));
        }

        if (args.containsKey("reminder_flags")) {
            reminder = new ReminderTime(args.getLong("reminder_flags"));
        }
    }
}
