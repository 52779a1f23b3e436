/*
 * Checks reminder scheduling through the AlarmManager shadow and the notification shadow. A note
 * saved with a reminder must arm an alarm carrying ALARM. A boot broadcast or ReminderSetupWorker
 * must arm it again once it has been forgotten. The alarm broadcast or Launcher.start must post
 * the notification for a reminder that is already due. reminderTimes calls ReminderScheduler
 * directly for the worked times. tearDown clears both the database and WorkManager, because the
 * worker started here keeps its own database.
 */
package pl.syrato.calendar.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.DateFormat;
import java.util.Calendar;

import ads.Launcher;
import app.events.update.EventData;
import app.reminder.ReminderInterval;
import app.reminder.ReminderScheduler;
import app.reminder.ReminderTime;
import app.reminder.ReminderType;
import app.util.CalendarDate2;
import app.util.DateTime;
import app.util.TimeOfDay;
import pl.syrato.calendar.notes.NoteActivity;
import pl.syrato.calendar.notes.Notes;
import recurrence.RepeatRule;
import recurrence.RepeatType;

/** Reminders: the alarm a saved reminder arms, what the alarm shows, and arming it again. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * The action of the alarm's broadcast intent; forgetAlarm builds the same intent to find and
     * cancel the armed alarm.
     */
    private static final String ALARM = "pl.syrato.calendar.action.REMINDER_ALARM";

    @After
    public void tearDown() throws Exception {
        Notes.forgetDatabase();
        Notes.forgetWorkManager();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) Notes.context().getSystemService(Context.ALARM_SERVICE));
    }

    private static Long armedAt() {
        // Gives the trigger time of the next scheduled alarm, or null when none is armed.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        return alarm == null ? null : alarm.triggerAtTime;
    }

    /** A note at 9:00 in 2030 reminded at its time, which is when the alarm goes off. */
    private static long saveNoteWithReminder() {
        Notes.add(new CalendarDate2(2030, 3, 7), new EventData(null, new TimeOfDay(9, 0), "Exam", new ReminderTime(), null, null, null));
        Calendar at = Calendar.getInstance();
        // Calendar months count from 0, so 2 here is the March that CalendarDate2 writes as 3.
        at.set(2030, 2, 7, 9, 0, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(Long.valueOf(at.getTimeInMillis()), armedAt());
        // The alarm must target the reminder broadcast, not merely fire at the right time.
        assertEquals(ALARM, shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent().getAction());
        return at.getTimeInMillis();
    }

    /** As after a reboot: the system has forgotten the alarm. */
    private static void forgetAlarm() {
        // The intent is built to match the armed pending intent; with FLAG_NO_CREATE, getBroadcast
        // only looks it up and never makes a new one, and the check after cancel confirms the
        // alarm is gone.
        Intent intent = new Intent(Notes.context(), ReminderBroadcastReceiver.class).setAction(ALARM);
        ((AlarmManager) Notes.context().getSystemService(Context.ALARM_SERVICE)).cancel(
                PendingIntent.getBroadcast(Notes.context(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE));
        assertNull(armedAt());
    }

    @Test
    public void rebootAndTheWorkerArmTheAlarmAgain() {
        long at = saveNoteWithReminder();
        forgetAlarm();
        // The boot broadcast alone, with no new save, must arm the alarm again at the same
        // instant.
        Notes.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Notes.await(() -> armedAt() != null);
        assertEquals(Long.valueOf(at), armedAt());

        forgetAlarm();
        // The worker path is checked separately, after forgetting the alarm a second time.
        ReminderSetupWorker.enqueue(Notes.context(), true);
        Notes.await(() -> armedAt() != null);
        assertEquals(Long.valueOf(at), armedAt());
    }

    /** A daily note, started two days before, reminded at the time of day of due. */
    private static EventData dailyNoteDue(Calendar due) {
        Calendar twoDaysBefore = (Calendar) due.clone();
        // The series starts two days before the due date, so the due moment falls on the third
        // daily occurrence.
        twoDaysBefore.add(Calendar.DAY_OF_MONTH, -2);
        CalendarDate2 start = new CalendarDate2(twoDaysBefore);
        return Notes.add(start, new EventData(null, new TimeOfDay(due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE)), "Pills",
                new ReminderTime(), new RepeatRule(RepeatType.DAY, 1, 0, 1), start, null));
    }

    /** The time ReminderManager stored for the alarm it armed. */
    private static void alarmArmedFor(long at) {
        // Writes the time ReminderManager keeps for the alarm it last armed; the tests set it
        // before or at the due time, so the due reminder counts as not yet shown.
        Notes.context().getSharedPreferences("pl.syrato.calendar.ReminderManager", Context.MODE_PRIVATE).edit().putLong("alarm_time", at).commit();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) Notes.context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A daily note whose reminder fell due a minute ago: the alarm shows it and arms tomorrow's;
     * the notification opens the note, and opening it clears the notification.
     */
    @Test
    public void alarmShowsTheDueReminderAndArmsTheNext() {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MINUTE, -1);
        // Seconds and milliseconds are zeroed, since the note's time keeps only hours and minutes
        // and the alarm times compared below are whole minutes.
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        EventData note = dailyNoteDue(due);
        due.add(Calendar.DAY_OF_MONTH, 1);
        // Today's occurrence is already past when the note is saved, so the armed alarm is
        // tomorrow's at the same time.
        assertEquals(Long.valueOf(due.getTimeInMillis()), armedAt());

        // The alarm goes off two minutes ago, as armed before the reminder fell due.
        alarmArmedFor(System.currentTimeMillis() - 120_000);
        Notes.context().sendBroadcast(new Intent(Notes.context(), ReminderBroadcastReceiver.class).setAction(ALARM));
        NotificationManager manager = notifications();
        Notes.await(() -> shadowOf(manager).size() == 1);
        // The notification id is the note's eventId as an int.
        Notification notification = shadowOf(manager).getNotification(note.eventId.intValue());
        due.add(Calendar.DAY_OF_MONTH, -1);
        // The title is the long date of the occurrence that fell due, which is why due is moved
        // back a day first.
        assertEquals(DateFormat.getDateInstance(DateFormat.LONG).format(due.getTime()), shadowOf(notification).getContentTitle().toString());
        assertEquals(android.text.format.DateFormat.format("h:mm a", due) + " Pills", shadowOf(notification).getContentText().toString());
        due.add(Calendar.DAY_OF_MONTH, 1);
        // After showing the reminder, the receiver arms tomorrow's occurrence again.
        Notes.await(() -> Long.valueOf(due.getTimeInMillis()).equals(armedAt()));

        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        // The content intent can hold several intents; the last one is the screen that opens on
        // top.
        Intent open = intents[intents.length - 1];
        assertEquals(NoteActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(NoteActivity.class, open).setup();
        // Opening the note through that intent must remove its notification.
        assertEquals(0, shadowOf(manager).size());
    }

    /** A reminder two hours due whose alarm was lost: opening the launcher shows it. */
    @Test
    public void launcherShowsAReminderWhoseAlarmWasLost() {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.HOUR_OF_DAY, -2);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        EventData note = dailyNoteDue(due);
        forgetAlarm();
        // The stored alarm time equals the due time, and no notification is posted yet, so only
        // Launcher.start can show it.
        alarmArmedFor(due.getTimeInMillis());
        assertEquals(0, shadowOf(notifications()).size());
        Launcher.start();
        Notes.await(() -> shadowOf(notifications()).getNotification(note.eventId.intValue()) != null);
    }

    private static DateTime reminder(TimeOfDay time, ReminderTime reminder) {
        // Computes the next reminder for the occurrence on 7 March 2030 without saving anything.
        return new ReminderScheduler(new EventData(null, time, "Exam", reminder, null, null, null)).nextReminder(Notes.context(), new CalendarDate2(2030, 3, 7));
    }

    @Test
    public void reminderTimes() {
        assertEquals(new DateTime(2030, 3, 7, 10, 30, 0), reminder(new TimeOfDay(10, 30), new ReminderTime()));
        // A note without a time is reminded at the time the settings give, 9:00 unless set.
        assertEquals(new DateTime(2030, 3, 7, 9, 0, 0), reminder(null, new ReminderTime()));
        // The setting is stored as a TimeOfDay int; from here on, untimed notes use 7:15, which
        // the DAY case below also relies on.
        PreferenceManager.getDefaultSharedPreferences(Notes.context()).edit().putInt("pref_reminderSchedule", new TimeOfDay(7, 15).toInt()).commit();
        assertEquals(new DateTime(2030, 3, 7, 7, 15, 0), reminder(null, new ReminderTime()));

        ReminderTime before = new ReminderTime();
        before.setType(ReminderType.BEFORE_EVENT);
        before.setIntervalOffset(ReminderInterval.MINUTE, 30);
        // 30 minutes before 0:10 on 7 March crosses midnight, giving 23:40 on 6 March.
        assertEquals(new DateTime(2030, 3, 6, 23, 40, 0), reminder(new TimeOfDay(0, 10), before));
        before.setIntervalOffset(ReminderInterval.DAY, 2);
        // Two days before 7 March, at the 7:15 set above, is 5 March 7:15.
        assertEquals(new DateTime(2030, 3, 5, 7, 15, 0), reminder(null, before));

        Calendar exact = Calendar.getInstance();
        exact.set(2030, 0, 2, 18, 5, 0);
        // Calendar month 0 is January, which DateTime writes as 1; an exact reminder ignores the
        // note's own date and time.
        assertEquals(new DateTime(2030, 1, 2, 18, 5, 0), reminder(new TimeOfDay(10, 30), new ReminderTime(exact.getTime())));
    }
}
