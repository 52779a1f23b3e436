/*
 * Drives NoteActivity under Robolectric on notes that Notes stores, mostly for 7 March 2030. It
 * checks that editing, timing, reminding, deleting and sharing reach the database, the alarm
 * manager and the started activities. Tests act on the activity's views and menu, answer the
 * dialog fragments it shows through Notes.dialog and Notes.click, and call Notes.saved before
 * reading the stored notes back. Notification permission and notification state are set on
 * Robolectric's shadows before the reminder flows, since they decide whether a dialog or a
 * permission request comes up. seriesDeletionModes bypasses the screen, calling
 * NoteSyncManager.scheduleUpdate directly and reading day flags from EventsDatabase.
 */
package pl.syrato.calendar.notes;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.events.update.DeleteMode;
import app.events.update.EventData;
import app.events.update.EventDates;
import app.reminder.DatePickerFragment;
import app.reminder.EventReminderDialogFragment;
import app.reminder.ReminderManager;
import app.reminder.ReminderType;
import app.reminder.TimeOfDayDialogFragment;
import app.util.CalendarDate2;
import app.util.DateTime;
import app.util.TimeOfDay;
import calendar.NoteSyncManager;
import deletion.DeleteInstanceDialogFragment;
import pl.syrato.calendar.R;
import pl.syrato.calendar.events.database.EventsDatabase;
import recurrence.RepeatRule;
import recurrence.RepeatType;

/** The note editor: text, time, reminder, delete and share, as NoteActivity hosts it. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorTest {
    private static final CalendarDate2 DAY = new CalendarDate2(2030, 3, 7);

    @After
    public void tearDown() throws Exception {
        // Runs after every test so notes from one test never appear in the next.
        Notes.forgetDatabase();
    }

    /**
     * Returns the controller rather than the activity so that a test can recreate the screen.
     */
    private static ActivityController<NoteActivity> open(EventData note) {
        return Robolectric.buildActivity(NoteActivity.class, NoteActivity.createIntent(Notes.context(), note, DAY)).setup();
    }

    private static String text(NoteActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void textIsSavedAsTypedAndEmptyTextDeletesTheNote() {
        // A blank EventData has no stored note yet; typing alone stores one, with no menu action
        // pressed.
        NoteActivity activity = open(new EventData()).get();
        EditText text = activity.findViewById(R.id.note_text);
        text.setText("Buy milk");
        Notes.saved();
        EventData saved = Notes.all()[0];
        assertEquals("Buy milk", saved.message);
        text.append(" and bread");
        Notes.saved();
        // Appending updates the same stored note rather than adding a second, as the unchanged
        // eventId shows.
        assertEquals(saved.eventId, Notes.all()[0].eventId);
        assertEquals("Buy milk and bread", Notes.all()[0].message);

        // Clearing the text to empty removes the note altogether.
        text.setText("");
        Notes.saved();
        assertEquals(0, Notes.all().length);
    }

    @Test
    public void timeDialogSetsTheTimeOrAllDay() {
        NoteActivity activity = open(Notes.add(DAY, new EventData(null, null, "Call", null, null, null, null))).get();
        // A note without a time shows "All day", and the time dialog opens with the all-day box
        // ticked.
        assertEquals("All day", text(activity, R.id.time_text));

        activity.findViewById(R.id.time_row).performClick();
        AlertDialog dialog = Notes.dialog(activity, TimeDialogFragment.class);
        TimePicker picker = dialog.findViewById(R.id.timePicker);
        assertTrue(((CheckBox) dialog.findViewById(R.id.allDayCheckBox)).isChecked());
        ((CheckBox) dialog.findViewById(R.id.allDayCheckBox)).setChecked(false);
        // Unticking all-day and picking 14:15 stores TimeOfDay(14, 15) and shows it in 12-hour
        // form as 2:15 PM.
        picker.setHour(14);
        picker.setMinute(15);
        Notes.click(dialog, BUTTON_POSITIVE);
        Notes.saved();
        assertEquals(new TimeOfDay(14, 15), Notes.all()[0].time);
        assertEquals("2:15 PM", text(activity, R.id.time_text));

        activity.findViewById(R.id.time_row).performClick();
        dialog = Notes.dialog(activity, TimeDialogFragment.class);
        ((CheckBox) dialog.findViewById(R.id.allDayCheckBox)).setChecked(true);
        // Ticking all-day again clears the stored time back to null.
        Notes.click(dialog, BUTTON_POSITIVE);
        Notes.saved();
        assertNull(Notes.all()[0].time);
        assertEquals("All day", text(activity, R.id.time_text));
    }

    @Test
    public void reminderOnAnExactDateAndTimeIsSavedAndArmed() {
        // Granting the notification permission first keeps the reminder from requesting it, so the
        // reminder dialog opens straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NoteActivity activity = open(Notes.add(DAY, new EventData(null, new TimeOfDay(10, 0), "Exam", null, null, null, null))).get();
        activity.findViewById(R.id.reminder_checkbox).performClick();

        AlertDialog dialog = Notes.dialog(activity, EventReminderDialogFragment.class);
        Spinner type = dialog.findViewById(R.id.eventReminder_type);
        // Calling the spinner's listener directly with position 3 is what leads to the EXACT_DATE
        // type checked further down.
        type.getOnItemSelectedListener().onItemSelected(type, null, 3, 3);
        dialog.findViewById(R.id.eventReminder_date).performClick();
        DatePickerDialog date = (DatePickerDialog) Notes.dialog(activity, DatePickerFragment.class);
        // DatePicker months start at zero, so 2 here is March, while DateTime below takes 3 for
        // the same month.
        date.updateDate(2030, 2, 5);
        Notes.click(date, BUTTON_POSITIVE);
        // Confirming the date opens the time picker next, as its own dialog fragment.
        TimePickerDialog time = (TimePickerDialog) Notes.dialog(activity, TimeOfDayDialogFragment.class);
        // The picker starts at the note's time, 10:00.
        time.updateTime(10, 45);
        Notes.click(time, BUTTON_POSITIVE);
        AlertDialog reminder = Notes.dialog(activity, EventReminderDialogFragment.class);
        // The reminder dialog shows the choice in short form before it is confirmed; the editor
        // later shows it in long form.
        assertEquals("3/5/30, 10:45 AM", ((TextView) reminder.findViewById(R.id.eventReminder_date)).getText().toString());
        Notes.click(reminder, BUTTON_POSITIVE);
        Notes.saved();

        EventData saved = Notes.all()[0];
        assertEquals(ReminderType.EXACT_DATE, saved.reminderFlags.getType());
        DateTime at = new DateTime(2030, 3, 5);
        at.setHour(10);
        at.setMinute(45);
        assertEquals(at, saved.reminderFlags.getDate());
        assertEquals("March 5, 2030, 10:45 AM", text(activity, R.id.reminder_text));
        assertTrue(((CheckBox) activity.findViewById(R.id.reminder_checkbox)).isChecked());
        // The next scheduled alarm must fire at exactly the millisecond value of the chosen date
        // and time.
        long armed = shadowOf((AlarmManager) Notes.context().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().triggerAtTime;
        assertEquals(at.toCalendar().getTimeInMillis(), armed);
    }

    @Test
    public void reminderAsksForNotificationsAndForThePermissionAReminderLacked() {
        NoteActivity activity = open(Notes.add(DAY, new EventData(null, null, "Exam", null, null, null, null))).get();
        // Without POST_NOTIFICATIONS granted, tapping the reminder requests that permission
        // instead of showing the dialog; once it is granted and the result delivered, the reminder
        // dialog appears and is dismissed.
        activity.findViewById(R.id.reminder_text).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Notes.click(Notes.dialog(activity, EventReminderDialogFragment.class), BUTTON_NEGATIVE);

        // Notifications turned off: the message box opens the app's settings.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        activity.findViewById(R.id.reminder_text).performClick();
        AlertDialog off = Notes.dialog(activity, NoteFragmentDelegateActivity.NotificationsDisabledDialogFragment.class);
        assertEquals("Notifications are turned off for this app. Turn them on in Settings.", shadowOf(off).getMessage().toString());
        Notes.click(off, BUTTON_POSITIVE);
        // The settings screen is started for a result, so it is read with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);

        // A notification that could not be shown for want of a permission asks for it once.
        activity.getSharedPreferences("pl.syrato.calendar.ReminderManager", Context.MODE_PRIVATE).edit()
                .putString("missing_permission", Manifest.permission.READ_EXTERNAL_STORAGE).commit();
        // A permission stored under missing_permission in ReminderManager's preferences is
        // requested on the next tap in place of the reminder dialog.
        activity.findViewById(R.id.reminder_text).performClick();
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial still clears the stored permission, and the reminder dialog then follows.
        assertNull(ReminderManager.getInstance().getMissingPermission(activity));
        Notes.dialog(activity, EventReminderDialogFragment.class);
    }

    @Test
    public void backOnTheReminderDialogUnticksTheReminder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NoteActivity activity = open(Notes.add(DAY, new EventData(null, null, "Exam", null, null, null, null))).get();
        CheckBox box = activity.findViewById(R.id.reminder_checkbox);
        box.performClick();
        assertTrue(box.isChecked());
        // Cancelling the dialog, as the back key would, unticks the box once the looper has run.
        Notes.dialog(activity, EventReminderDialogFragment.class).cancel();
        ShadowLooper.idleMainLooper();
        assertFalse(box.isChecked());
    }

    @Test
    public void reminderLessThanFiveMinutesAheadIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 2);
        CalendarDate2 today = new CalendarDate2();
        // The note is set two minutes from now on today's date, so a reminder at the note's time
        // would fall inside the five-minute limit.
        EventData note = Notes.add(today, new EventData(null, new TimeOfDay(soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE)), "Call back", null, null, null, null));
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class, NoteActivity.createIntent(Notes.context(), note, today)).setup().get();

        activity.findViewById(R.id.reminder_checkbox).performClick();
        AlertDialog dialog = Notes.dialog(activity, EventReminderDialogFragment.class);
        Spinner type = dialog.findViewById(R.id.eventReminder_type);
        type.getOnItemSelectedListener().onItemSelected(type, null, 1, 1);
        Notes.click(dialog, BUTTON_POSITIVE);
        Notes.saved();
        // The refusal shows a toast, stores no reminder and unticks the box again.
        assertEquals("The reminder must be at least 5 minutes from now", ShadowToast.getTextOfLatestToast());
        assertNull(Notes.all()[0].reminderFlags);
        assertFalse(((CheckBox) activity.findViewById(R.id.reminder_checkbox)).isChecked());
    }

    @Test
    public void deleteAsksThenDeletesTheNoteOrTheChosenPartOfTheSeries() {
        ActivityController<NoteActivity> controller = open(Notes.add(DAY, new EventData(null, null, "Call", null, null, null, null)));
        shadowOf(controller.get()).clickMenuItem(R.id.action_delete);
        AlertDialog dialog = Notes.dialog(controller.get(), DeleteInstanceDialogFragment.class);
        // A one-off note gets the plain question; confirming deletes it and finishes the activity.
        assertEquals("Delete this note?", shadowOf(dialog).getMessage().toString());
        Notes.click(dialog, BUTTON_POSITIVE);
        Notes.saved();
        assertEquals(0, Notes.all().length);
        assertTrue(controller.get().isFinishing());

        EventData gym = Notes.add(DAY, new EventData(null, null, "Gym", null, new RepeatRule(RepeatType.DAY, 1, 0, 1), DAY, new CalendarDate2(2030, 3, 9)));
        controller = open(gym);
        shadowOf(controller.get()).clickMenuItem(R.id.action_delete);
        // Idling first puts the question on screen, so the recreation happens with the dialog
        // already shown.
        ShadowLooper.idleMainLooper();
        // Recreated with the question open, it still offers the choice.
        controller.recreate();
        dialog = Notes.dialog(controller.get(), DeleteDialogFragment.class);
        ((RadioGroup) dialog.findViewById(R.id.delete_mode)).check(R.id.delete_this);
        // Deleting only this day, the 7th, from a 7 to 9 March series leaves the 8th and 9th.
        Notes.click(dialog, BUTTON_POSITIVE);
        Notes.saved();
        assertEquals(Notes.days(8, 9), Notes.marchDays(gym.eventId));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void shareSendsTheNoteAsText() {
        NoteActivity activity = open(Notes.add(DAY, new EventData(null, null, "Call", null, null, null, null))).get();
        // The action_save menu item is the one that shares; the started chooser wraps a send
        // intent whose subject is the note's day in long form.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("March 7, 2030", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text starts with the message, a blank line, three dashes and the "Shared from
        // Calendar" line.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Call\n\n---\nShared from Calendar\n"));
    }

    /** A daily series over the new year, as the list and the editor delete from it. */
    @Test
    public void seriesDeletionModes() {
        CalendarDate2 start = new CalendarDate2(2030, 12, 30);
        EventData gym = Notes.add(start, new EventData(null, null, "Gym", null, new RepeatRule(RepeatType.DAY, 1, 0, 1), start, new CalendarDate2(2031, 1, 2)));
        // The series runs from 30 December 2030 to 2 January 2031; deleting the 31st leaves the
        // 30th in the first year's December flags and the 1st and 2nd in the next year's January
        // flags.
        NoteSyncManager.scheduleUpdate(Notes.context(), new CalendarDate2(2030, 12, 31), gym, DeleteMode.DELETE_INSTANCE);
        Notes.saved();
        // Date rows come one per year in year order, so rows[0] is 2030 and rows[1] is 2031.
        EventDates[] rows = EventsDatabase.getInstance(Notes.context()).eventDateDao().loadByEventIdOrderedByYear(gym.eventId);
        assertEquals(Notes.days(30), rows[0].getFlags(12));
        assertEquals(Notes.days(1, 2), rows[1].getFlags(1));

        // The following ones from the first day leave nothing, so the note goes.
        NoteSyncManager.scheduleUpdate(Notes.context(), start, gym, DeleteMode.DELETE_FOLLOWING);
        Notes.saved();
        assertEquals(0, EventsDatabase.getInstance(Notes.context()).eventDateDao().countByEventId(gym.eventId));
        assertEquals(0, Notes.all().length);

        EventData swim = Notes.add(start, new EventData(null, null, "Swim", null, new RepeatRule(RepeatType.DAY, 1, 0, 1), start, null));
        // Swim has no end date; DELETE_SERIES from a day months after its start still removes
        // every date row and the note itself.
        NoteSyncManager.scheduleUpdate(Notes.context(), new CalendarDate2(2031, 5, 1), swim, DeleteMode.DELETE_SERIES);
        Notes.saved();
        assertEquals(0, EventsDatabase.getInstance(Notes.context()).eventDateDao().countByEventId(swim.eventId));
        assertEquals(0, Notes.all().length);
    }
}
