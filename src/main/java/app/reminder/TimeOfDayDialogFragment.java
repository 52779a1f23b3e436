/*
 * Shows a system time picker seeded from the reminder's date, writes the chosen hour and minute
 * back into that reminder, and reports to the host once, either when a time is set or when the
 * dialog is dismissed, whichever comes first.
 */
package app.reminder;

import app.util.LocaleHelper;
import app.util.CalendarDate2;
import app.util.CompatUtils;
import app.util.DateTime;
import app.util.TimeOfDay;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

public class TimeOfDayDialogFragment extends BaseReminderDialogFragment {

    public interface TimeCallback extends ReminderDialogHost {

        void onTimeChosen(CalendarDate2 eventDate, TimeOfDay time, ReminderTime reminder);
    }

    /**
     * Stops a second report when dismissal follows onTimeSet.
     */
    private boolean callbackSent;

    private void dispatchTime() {

        if (host == null || callbackSent) {
            return;
        }

        callbackSent = true;
        ((TimeCallback)host).onTimeChosen(eventDate, time, reminder);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Requires a reminder in the arguments; its date supplies the starting hour and minute.
        DateTime dateTime = reminder.getDate();

        // The picker shows a 12-hour or 24-hour clock as LocaleHelper decides.
        return new TimePickerDialog(getContext(), new TimeOfDayDialogFragment.TimeSetListener(),
                                    dateTime.getHour(), dateTime.getMinute(), LocaleHelper.is24HourFormat());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Dismissing without setting a time still reports, with the reminder unchanged.
        dispatchTime();
    }

    private class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            DateTime dateTime = reminder.getDate();
            // Focus is cleared first, and hour and minute are then read from the picker view
            // itself rather than from the callback arguments.
            view.clearFocus();
            dateTime.setHour(CompatUtils.getPickerHour(view));
            dateTime.setMinute(CompatUtils.getPickerMinute(view));
            reminder.setDate(dateTime);

            dispatchTime();
        }
    }
}
