/*
 * Checks how a repeat rule reads as text, and how the repeat dialogs in the note editor build a
 * rule. Each flow opens NoteActivity for a saved note and works the dialogs that Notes.dialog
 * looks up by fragment class. Notes.click confirms a dialog and lets its result reach the parent
 * dialog. After the last confirmation, Notes.saved waits for the write, so the stored rule and the
 * March 2030 day bits from Notes.marchDays can be compared. tearDown drops the database so every
 * test starts with none.
 */
package pl.syrato.calendar.repeating;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import app.events.update.EventData;
import app.util.CalendarDate2;
import pl.syrato.calendar.R;
import pl.syrato.calendar.notes.NoteActivity;
import pl.syrato.calendar.notes.NoteFragmentDelegateActivity;
import pl.syrato.calendar.notes.Notes;
import recurrence.RepeatCountDialog;
import recurrence.RepeatRule;
import recurrence.RepeatType;

/** The repeat of a note: its text, and choosing it in the editor through the repeat dialogs. */
@RunWith(RobolectricTestRunner.class)
public class RepeatTest {

    @After
    public void tearDown() throws Exception {
        Notes.forgetDatabase();
    }

    @Test
    public void repeatText() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // A count of 0 prints no count, as the "Every day" text shows.
        assertEquals("Every day", RecurrenceFormatter.format(context, new RepeatRule(RepeatType.DAY, 1, 0, 1)));

        RepeatRule weekly = new RepeatRule(RepeatType.WEEK, 2, 5, Calendar.MONDAY);
        weekly.setDaySet(Calendar.THURSDAY, true);
        // From the expected text, the arguments are type, interval 2, count 5 and Monday as the
        // first day; setDaySet adds Thursday.
        assertEquals("Every 2 weeks on Mon, Thu, 5 times", RecurrenceFormatter.format(context, weekly));
    }

    /** Weekly, 3 times, from Monday 11 March 2030 for a note of Thursday 7 March. */
    @Test
    public void repeatChosenInTheEditorIsSavedWithItsDates() {
        CalendarDate2 thursday = new CalendarDate2(2030, 3, 7);
        EventData gym = Notes.add(thursday, new EventData(null, null, "Gym", null, null, null, null));
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class, NoteActivity.createIntent(Notes.context(), gym, thursday)).setup().get();
        TextView text = activity.findViewById(R.id.repeat_text);
        assertEquals("Does not repeat", text.getText().toString());

        activity.findViewById(R.id.repeat_row).performClick();
        AlertDialog dialog = Notes.dialog(activity, RepeatDialogFragment.class);
        Spinner type = dialog.findViewById(R.id.repeat_type);
        // The listener is called directly with position 2, the type that the later text reads as
        // weekly.
        type.getOnItemSelectedListener().onItemSelected(type, null, 2, 2);
        dialog.findViewById(R.id.repeat_count).performClick();
        AlertDialog count = Notes.dialog(activity, RepeatCountDialog.class);
        NumberPicker picker = count.findViewById(R.id.number_picker);
        // RepeatRule keeps the count in 10 bits.
        assertEquals(1023, picker.getMaxValue());
        picker.setValue(3);
        Notes.click(count, BUTTON_POSITIVE);

        // Confirming the count dialog closes it, so the repeat dialog is looked up again before it
        // is read.
        dialog = Notes.dialog(activity, RepeatDialogFragment.class);
        assertEquals("Repeats 3 times", ((Button) dialog.findViewById(R.id.repeat_count)).getText().toString());
        dialog.findViewById(R.id.repeat_start).performClick();
        DatePickerDialog start = (DatePickerDialog) Notes.dialog(activity, NoteFragmentDelegateActivity.RepeatStartDateDialogFragment.class);
        // DatePicker months count from 0, so 2 is March.
        start.updateDate(2030, 2, 11);
        Notes.click(start, BUTTON_POSITIVE);
        Notes.click(Notes.dialog(activity, RepeatDialogFragment.class), BUTTON_POSITIVE);
        // The editor writes through NoteSyncManager, so the save is waited for before the database
        // is read.
        Notes.saved();

        EventData saved = Notes.all()[0];
        assertEquals(new CalendarDate2(2030, 3, 11), saved.seriesStartDate);
        // The new start's weekday joins the note's own.
        assertEquals("Every week on Mon, Thu, 3 times", text.getText().toString());
        assertEquals("Every week on Mon, Thu, 3 times", RecurrenceFormatter.format(activity, saved.repeatFlags));
        // Monday 11, Thursday 14 and Monday 18 are the three occurrences from the new start; 7
        // March lies before it and is not kept.
        assertEquals(Notes.days(11, 14, 18), Notes.marchDays(saved.eventId));
    }

    /** The editor of a note of 7 March 2030 that repeats daily, 3 times, with its repeat dialog open. */
    private static ActivityController<NoteActivity> dailyThreeTimes() {
        CalendarDate2 thursday = new CalendarDate2(2030, 3, 7);
        // Count 3 from 7 March, with the series starting on the note's own day.
        EventData gym = Notes.add(thursday, new EventData(null, null, "Gym", null, new RepeatRule(RepeatType.DAY, 1, 3, 1), thursday, null));
        ActivityController<NoteActivity> controller = Robolectric.buildActivity(NoteActivity.class, NoteActivity.createIntent(Notes.context(), gym, thursday)).setup();
        controller.get().findViewById(R.id.repeat_row).performClick();
        return controller;
    }

    private static String button(AlertDialog dialog, int id) {
        return ((Button) dialog.findViewById(id)).getText().toString();
    }

    /** Turned while the series start is picked, the picker shows again at that date and sets it. */
    @Test
    public void startDatePickerOutlivesARotation() {
        ActivityController<NoteActivity> controller = dailyThreeTimes();
        Notes.dialog(controller.get(), RepeatDialogFragment.class).findViewById(R.id.repeat_start).performClick();
        // The date picker's fragment must be attached before the activity is recreated, or there
        // would be no picker to restore.
        ShadowLooper.idleMainLooper();
        controller.recreate();
        DatePickerDialog start = (DatePickerDialog) Notes.dialog(controller.get(), NoteFragmentDelegateActivity.RepeatStartDateDialogFragment.class);
        // The restored picker shows the series start, which is the note's day, 7.
        assertEquals(7, start.getDatePicker().getDayOfMonth());
        start.updateDate(2030, 2, 11);
        Notes.click(start, BUTTON_POSITIVE);
        // The date reaches the repeat dialog restored after the rotation, not the one that existed
        // before it.
        assertEquals("Starts Mar 11, 2030", button(Notes.dialog(controller.get(), RepeatDialogFragment.class), R.id.repeat_start));
    }

    /** Back on the end date picker leaves "3 times" as it was; a picked end date replaces the count. */
    @Test
    public void backOnTheEndDatePickerKeepsTheRepeat() {
        NoteActivity activity = dailyThreeTimes().get();
        Notes.dialog(activity, RepeatDialogFragment.class).findViewById(R.id.repeat_end).performClick();
        // Cancelling acts as Back; the count and the absent end date must stay as they were.
        Notes.dialog(activity, NoteFragmentDelegateActivity.RepeatEndDateDialogFragment.class).cancel();
        AlertDialog dialog = Notes.dialog(activity, RepeatDialogFragment.class);
        assertEquals("Repeats 3 times", button(dialog, R.id.repeat_count));
        assertEquals("No end date", button(dialog, R.id.repeat_end));

        dialog.findViewById(R.id.repeat_end).performClick();
        DatePickerDialog end = (DatePickerDialog) Notes.dialog(activity, NoteFragmentDelegateActivity.RepeatEndDateDialogFragment.class);
        end.updateDate(2030, 2, 8);
        Notes.click(end, BUTTON_POSITIVE);
        Notes.click(Notes.dialog(activity, RepeatDialogFragment.class), BUTTON_POSITIVE);
        Notes.saved();
        // An end on 8 March replaces the count of 3, so only 7 and 8 March remain.
        assertEquals(Notes.days(7, 8), Notes.marchDays(Notes.all()[0].eventId));
    }
}
