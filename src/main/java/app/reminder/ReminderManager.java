package app.reminder;

import app.events.update.EventData;
import app.events.update.EventDates;
import app.reminder.ReminderCache.ReminderEntry;
import app.reminder.ReminderCache.ReminderEntry.NotificationState;

import app.util.Clock;

import app.util.Asserts;
import app.util.CalendarDate;
import app.util.CalendarDate2;
import app.util.CompatUtils;
import app.util.DateTime;
import app.util.TimeOfDay;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.syrato.calendar.events.database.EventsDatabase;
import pl.syrato.calendar.reminder.ReminderBroadcastReceiver;
import pl.syrato.calendar.settings.ReminderPreferences;

public class ReminderManager {



  private static final String INTERNAL_STORAGE = "pl.syrato.calendar.ReminderManager";

  private static final String KEY_ALARM_TIME = "alarm_time";

  private static final String KEY_MISSING_PERMISSION = "missing_permission";

  /**

   * Far future date, after which alarms should not be added.

   */

  private static final DateTime farFuture = new DateTime(2100, 1, 1);

  private static final Object lock = new Object();



  private static ReminderManager instance;

  private AlarmScheduler alarmScheduler;

  private Clock clock;

  private ReminderNotificationFactory notificationFactory;



  /**
   * Without a stored alarm time, one hour ago is used, so the first reschedule also picks up
   * reminders from the last hour.
   */
  private static DateTime readAlarmTime(SharedPreferences sharedPreferences) {

    Calendar calendar = Calendar.getInstance();



    if (sharedPreferences.contains(KEY_ALARM_TIME))

      calendar.setTimeInMillis(sharedPreferences.getLong(KEY_ALARM_TIME, 0));

    else

      // Settings not yet set.

      calendar.add(Calendar.HOUR, -1);



    return new DateTime(calendar);

  }



  public static ReminderManager getInstance() {

    if (instance == null)

      instance = new ReminderManager();



    return instance;

  }



  /**
   * True when now is past the reminder time plus 60 minutes; a 10:00 reminder is overdue from just
   * after 11:00.
   */
  private static boolean isOverdue(DateTime reminderTime, DateTime now) {

    CalendarDate calendarDate = new CalendarDate(reminderTime);

    calendarDate.addField(Calendar.MINUTE, 60);



    DateTime graceDate = calendarDate.toDateTime();



    return graceDate.isBefore(now);

  }



  public ReminderManager() {

    this.alarmScheduler = new AlarmScheduler();

    this.notificationFactory = new ReminderNotificationFactory();

    this.clock = new Clock();

  }



  /**
   * The time is stored before scheduling, so later searches start from the last scheduled alarm.
   * Request code 0 with the same intent yields the same PendingIntent on every call, updated in
   * place.
   */
  private void scheduleAlarm(Context context, SharedPreferences sharedPreferences, Date date) {

    long timeInMillis = date.getTime();



    sharedPreferences.edit().putLong(KEY_ALARM_TIME, timeInMillis).apply();



    Intent intent = new Intent(context, ReminderBroadcastReceiver.class);

    intent.setAction("pl.syrato.calendar.action.REMINDER_ALARM");



    PendingIntent pendingIntent = PendingIntent.getBroadcast(

      context,

      0,

      intent,

      PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);



    alarmScheduler.schedule(context, timeInMillis, pendingIntent );

  }



  private void showNotification(

    Context context,

    CalendarDate2 eventDate,

    EventData event,

    SharedPreferences sharedPreferences)

  {

    final ReminderNotification reminderNotification = notificationFactory.create(eventDate, event);



    // A SecurityException is rethrown unless the device runs Android P or later and
    // READ_EXTERNAL_STORAGE is not granted. In that case the permission name is stored for
    // getMissingPermission and the notification is not shown.
    try {

      reminderNotification.show(context);



    } catch (SecurityException exception) {

      // Rethrow unexpected permission failure.

      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P ||

          context.getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, context.getPackageName())

            == PackageManager.PERMISSION_GRANTED)

        throw exception;



      // Save missing permission.

      sharedPreferences.edit()

        .putString(KEY_MISSING_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE)

        .apply();

    }

  }



  public void clearMissingPermission(Context context) {

    context.getSharedPreferences(INTERNAL_STORAGE, Context.MODE_PRIVATE).edit()

      .remove(KEY_MISSING_PERMISSION)

      .apply();

  }



  public String getMissingPermission(Context context) {

    return context.getSharedPreferences(INTERNAL_STORAGE, Context.MODE_PRIVATE)

      .getString(KEY_MISSING_PERMISSION, null);

  }



  /**

   * Creates alarm if one is not already set.

   *

   * Resets alarm to now, if alarm is set in the future.

   *

   * Then reschedules all notifications.

   */

  public void ensureAlarm(Context context) {

    SharedPreferences sharedPreferences = context.getSharedPreferences(INTERNAL_STORAGE, Context.MODE_PRIVATE);

    boolean setAlarm = !sharedPreferences.contains(KEY_ALARM_TIME);



    DateTime now = clock.now();

    // Whole seconds keep the stored alarm time and the comparisons below aligned.
    now.setMillisecond(0);



    // A past alarm time is kept, so rescheduleAll starts from it and catches reminders that fell
    // due meanwhile. A missing or future one is replaced by now.
    if (!setAlarm) {

      // Check whether current alarm is in the future.

      Calendar calendar = Calendar.getInstance();

      calendar.setTimeInMillis(sharedPreferences.getLong(KEY_ALARM_TIME, 0));



      DateTime alarmTime = new DateTime(calendar);



      if (alarmTime.isAfter(now))

        setAlarm = true;

    }



    if (setAlarm)

      sharedPreferences.edit()

        .putLong(KEY_ALARM_TIME, now.toCalendar().getTimeInMillis())

        .apply();



    rescheduleAll(context);

  }



  /**

   * Schedules alarm for the next reminder of given event and stores it in the reminder cache.

   *

   * Searches between now and alarm time, or between alarm time and far future date,

   * if alarm time is in the past.

   *

   * @param context Context.

   * @param event Event to search notifications for.

   */

  public void scheduleForEvent(Context context, EventData event) {

    SharedPreferences sharedPreferences = context.getSharedPreferences(INTERNAL_STORAGE, Context.MODE_PRIVATE);





    DateTime now = clock.now();

    long timeInMillis = farFuture.toCalendar().getTimeInMillis();



    // Alarm time defaults to far future date.

    Calendar calendar = Calendar.getInstance();

    calendar.setTimeInMillis(sharedPreferences.getLong(KEY_ALARM_TIME, timeInMillis));



    DateTime alarmTime = new DateTime(calendar);



    DateTime searchStartDate;

    DateTime searchEndDate;



    if (alarmTime.isBefore(now)) {

      // Alarm is in the past: search from alarm time up to far future.

      searchStartDate = new DateTime(alarmTime);

      searchEndDate = new DateTime(farFuture);



    } else {

      // Search between now and alarm time.

      searchStartDate = new DateTime(now);

      searchEndDate = new DateTime(alarmTime);

    }





    EventsDatabase database = EventsDatabase.getInstance(context);



    EventDates[] rows = database.eventDateDao().loadByEventIdOrderedByYear(event.eventId);



    for (EventDates row : rows) {

      ReminderScheduler reminderScheduler = new ReminderScheduler(event);



      Pair<CalendarDate2, DateTime> reminder = reminderScheduler.findNextReminder(

        row,

        searchStartDate,

        searchEndDate,

        ReminderPreferences.getReminderTime(context));



      // Only the first row that yields a reminder is used, and the stored alarm time moves to
      // that reminder.
      if (reminder != null) {

        Date reminderDate = reminder.second.toCalendar().getTime();



        // Can reschedule now.

        scheduleAlarm(context, sharedPreferences, reminderDate);



        synchronized (lock) {

          ReminderCache reminderCache = new ReminderCache(context);



          ReminderEntry reminderEntry = reminderCache.getEntry(event.eventId);



          // An entry already shown or overdue for the same time is kept, so its state is not reset
          // and it is not shown again.
          if (reminderEntry == null ||

              !(reminderEntry.reminderTime.equals(reminder.second)) ||

              reminderEntry.getState() == NotificationState.NOTIFICATION_NOT_SHOWN)

            reminderCache.addAll(

              Collections.singletonList(new ReminderEntry(reminder.second, reminder.first, event)));

        }



        break;

      }

    }

  }



  /**

   * Shows all pending notifications scheduled in past.

   *

   * @param context Context.

   */

  public void showPendingNotifications(Context context) {

    SharedPreferences sharedPreferences = context.getSharedPreferences(INTERNAL_STORAGE, Context.MODE_PRIVATE);

    DateTime now = clock.now();



    Map<Long, NotificationState> updates = new HashMap<>();



    synchronized (lock) {

      ReminderCache reminderCache = new ReminderCache(context);



      for (ReminderEntry reminderEntry : reminderCache.getEntries()) {

        // Only entries that are due and not yet shown are shown; a reminder more than an hour late
        // is marked overdue rather than shown.
        if (reminderEntry.reminderTime.isAfter(now))

          continue;



        if (reminderEntry.getState() != NotificationState.NOTIFICATION_NOT_SHOWN)

          continue;



        showNotification(context, reminderEntry.eventDate, reminderEntry.event, sharedPreferences);



        NotificationState state =

          isOverdue(reminderEntry.reminderTime, now) ?

            NotificationState.NOTIFICATION_OVERDUED :

            NotificationState.NOTIFICATION_SHOWN;



        updates.put(reminderEntry.event.eventId, state);

      }



      // All states are written in one call while the lock is still held.
      reminderCache.updateStates(updates);

    }

  }



  /**

   * Clears previously scheduled notifications and reschedules more accurately.

   * When scheduling, it also verifies, whether notifications are to be shown.

   *

   * @param context Context.

   * @return Whether events were found being overdue, by more than 1 hour.

   */

  public boolean rescheduleAll(Context context) {

    SharedPreferences sharedPreferences = context.getSharedPreferences(INTERNAL_STORAGE, Context.MODE_PRIVATE);



    // Find all days going forward since alarm time.

    DateTime alarmTime = readAlarmTime(sharedPreferences);

    DateTime now = clock.now();

    now.setMillisecond(0);



    DateTime searchStartDate = alarmTime;

    DateTime searchEndDate = new DateTime(farFuture);



    TimeOfDay defaultReminderTime = ReminderPreferences.getReminderTime(context);



    EventsDatabase database = EventsDatabase.getInstance(context);



    DateTime smallestFutureDate = null;

    boolean overdue = false;



    Set<Long> handledEventIds = new HashSet<>();



    // Events whose cached entry was already shown or overdue are collected, so the loop below does
    // not show them again.
    synchronized (lock) {

      ReminderCache reminderCache = new ReminderCache(context);



      for (ReminderEntry reminderEntry : reminderCache.getEntries()) {

        if (reminderEntry.getState() == NotificationState.NOTIFICATION_NOT_SHOWN)

          continue;



        handledEventIds.add(reminderEntry.event.eventId);



        if (reminderEntry.getState() == NotificationState.NOTIFICATION_OVERDUED)

          overdue = true;

      }

    }



    List<ReminderEntry> reminderEntries = new ArrayList<>();



    EventData[] events = database.eventDao().getReminderEvents();



    for (EventData event : events) {

      EventDates[] rows = database.eventDateDao().loadByEventIdOrderedByYear(event.eventId);



      for (EventDates row : rows) {

        // The loop stops at the first row whose year is past the search end.
        if (row.year > searchEndDate.getYear())

          break;



        ReminderScheduler reminderScheduler = new ReminderScheduler(event);



        DateTime startDate = new DateTime(searchStartDate);



        while (true) {

          Pair<CalendarDate2, DateTime> reminder = reminderScheduler.findNextReminder(

            row, startDate, searchEndDate, defaultReminderTime);



          if (reminder == null)

            break;



          DateTime reminderDate = reminder.second;



          // Only the first future reminder per row is kept.
          if (reminderDate.isAfter(now)) {

            reminderEntries.add(new ReminderEntry(new DateTime(reminderDate), reminder.first, event));



            if (smallestFutureDate == null || reminderDate.isBefore(smallestFutureDate)) {

              smallestFutureDate = new DateTime(reminderDate);



              CalendarDate calendarDate = new CalendarDate(smallestFutureDate);

              calendarDate.addField(Calendar.MONTH, 1);

              DateTime limitDate = calendarDate.toDateTime();



              // The search end shrinks to one month after the earliest future reminder, so later
              // events are searched only up to that point.
              searchEndDate = limitDate;

            }



            // It is enough, if any date after now is found.

            break;

          }



          // Reminder is already in the past.



          if (!handledEventIds.contains(event.eventId)) {

            // Show notification unless it was already shown.

            overdue |= isOverdue(reminderDate, now);

            showNotification(context, reminder.first, event, sharedPreferences);

          }



          // Moving one minute past the found reminder makes the next search return the following
          // one, walking past reminders one by one up to now.
          CalendarDate calendarDate = new CalendarDate(reminderDate);

          calendarDate.addField(Calendar.MINUTE, 1);



          startDate = calendarDate.toDateTime();

        }

      }

    }



    Collections.sort(reminderEntries, CompatUtils.toComparator(

      reminderEntry -> Asserts.notNull(DateTime.toLong(((ReminderEntry) reminderEntry).reminderTime))));



    // Save up to 5 earliest scheduled notifications.

    synchronized (lock) {

      ReminderCache reminderCache = new ReminderCache(context);



      // The cache is cleared and refilled with at most the five earliest future reminders, in time
      // order.
      reminderCache.clearAll();



      if (!reminderEntries.isEmpty()) {

        int limit = Math.min(5, reminderEntries.size());

        reminderCache.addAll(reminderEntries.subList(0, limit));

      }

    }



    // With no future reminder, no alarm is scheduled; only the stored time moves one second past
    // now, so the next search starts there.
    if (smallestFutureDate != null)

      scheduleAlarm(context, sharedPreferences, smallestFutureDate.toCalendar().getTime());



    else {

      // No future reminder: store alarm time 1 second after now.



      CalendarDate calendarDate = new CalendarDate(now);

      calendarDate.addField(Calendar.SECOND, 1);



      DateTime timeAndSecond = calendarDate.toDateTime();



      sharedPreferences.edit()

        .putLong(KEY_ALARM_TIME, timeAndSecond.toCalendar().getTimeInMillis())

        .apply();

    }



    return overdue;

  }



}
