/*
 * Shows a system date picker seeded from the reminder's date, writes the picked year, month and
 * day back into that reminder, and reports to the host once. The report is sent either when a date
 * is set or when the dialog is dismissed, whichever comes first, and chosenNewDate tells the host
 * which of the two happened.
 */
package app.reminder;

import app.util.Asserts;
import app.util.CalendarDate2;
import app.util.DateTime;
import app.util.TimeOfDay;

import com.syrato.libcalendar.CalendarSettings;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

public class DatePickerFragment extends BaseReminderDialogFragment {

    public interface DateCallback extends ReminderDialogHost {

        void onDateChosen(CalendarDate2 eventDate, TimeOfDay time, ReminderTime reminder, boolean chosenNewDate);
    }

    /**
     * Stops a second report when dismissal follows onDateSet.
     */
    private boolean callbackSent;
    private boolean dateChanged;

    private void dispatchDate() {

        if (host == null || callbackSent) {
            return;
        }

        callbackSent = true;
        ((DateCallback)host).onDateChosen(eventDate, time, reminder, dateChanged);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Requires the arguments to carry reminder_flags; without them reminder is null here.
        DateTime dateTime = reminder.getDate();
        // DatePickerDialog counts months from zero while DateTime counts from one, so March is 3
        // in DateTime and 2 for the picker.
        DatePickerDialog dialog = new DatePickerDialog(Asserts.requireNonNull(getContext()), new DateSetListener(), dateTime.getYear(),
                dateTime.getMonth() - 1, dateTime.getDay());

        dialog.getDatePicker().setFirstDayOfWeek(CalendarSettings.getFirstDayOfWeek(Asserts.requireNonNull(getContext())));

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Dismissing without setting a date still reports, with chosenNewDate false, unless
        // onDateSet already reported.
        dispatchDate();
    }

    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            DateTime dateTime = reminder.getDate();
            dateTime.setYear(year);
            // Converts the picker's zero-based month back, so 2 becomes 3.
            dateTime.setMonth(month + 1);
            dateTime.setDay(dayOfMonth);

            reminder.setDate(dateTime);

            dateChanged = true;
            dispatchDate();
        }
    }
}
