package app.reminder;

import app.events.update.EventData;
import app.events.update.EventDates;

import app.util.Asserts;
import app.util.CalendarDate;
import app.util.CalendarDate2;
import app.util.DateTime;
import app.util.TimeOfDay;

import calendar.DayRangeIterator;

import android.content.Context;
import android.util.Pair;

import java.util.Calendar;

import pl.syrato.calendar.settings.ReminderPreferences;

/**
 * Calculates next best reminder within specific range.
 */
public class ReminderScheduler {

    /**
     * reminderFlags must be non-null for every method that resolves a reminder time.
     */
    private final EventData event;

    public ReminderScheduler(EventData event) {

        this.event = event;
    }

    /**
     * Turns an event day into the reminder moment. EXACT_DATE ignores the day; the relative types
     * use the event's time, or fallbackTime when the event has none. Example: event at 09:00 with
     * 900 seconds before gives 08:45.
     */
    private DateTime resolveTime(CalendarDate2 eventDate, TimeOfDay fallbackTime) {

        final ReminderTime reminderTime = Asserts.requireNonNull(event.reminderFlags);
        final ReminderType type = reminderTime.getType();

        switch (type) {
            case EXACT_DATE:
                return reminderTime.getDate();

            case AT_EVENT_TIME:
            case BEFORE_EVENT:

                TimeOfDay time;

                if (event.time != null) {
                    time = event.time;
                }
                else {
                    time = fallbackTime;
                }

                DateTime dateTime = new DateTime(eventDate, time);

                if (type == ReminderType.AT_EVENT_TIME) {
                    return dateTime;
                }
                else {
                    CalendarDate date = new CalendarDate(dateTime);
                    // Subtracting through the calendar carries into the previous day, e.g. 00:10
                    // minus 1800 seconds is 23:40 the day before.
                    date.addField(Calendar.SECOND, -reminderTime.getTotalSeconds());
                    return date.toDateTime();
                }
        }

        Asserts.unreachable();
        throw new RuntimeException();
    }

    /**
     * Use to filter obsolete reminders: true while the reminder time is still ahead.
     */
    public static boolean isAfterNow(DateTime dateTime) {

        return dateTime.isAfter(new DateTime());
    }

    /**
     * @param context       context to load default time
     * @param eventDate date to append to time
     * @return calculates {@code DateTime} for {@code date} with reminder time depending on settings
     */
    public DateTime nextReminder(Context context, CalendarDate2 eventDate) {

        return resolveTime(eventDate, ReminderPreferences.getReminderTime(context));
    }

    /**
     * Find and <b>return next reminder</b> between {@code nextReminderNotBefore} and {@code lastAcceptableReminderTime}.
     * <p/>
     * <b>Returns next reminder in range. Does not reschedule!</b>
     *
     * @param dates                         the event's dates in one year
     * @param nextReminderNotBefore         when next reminder cannot be before this {@code DateTime}
     * @param lastAcceptableReminderTime    when next reminder cannot be after this {@code DateTime}
     * @param fallbackTime                  fallback time to use in case there is no event time defined
     * @return next best reminder within range {@code nextReminderNotBefore} and {@code lastAcceptableReminderTime} or null if nothing found
     */
    public Pair<CalendarDate2, DateTime> findNextReminder(EventDates dates, final DateTime nextReminderNotBefore, final DateTime lastAcceptableReminderTime,
                                                          TimeOfDay fallbackTime) {

        // The event must carry reminder flags.
        ReminderType reminderType = Asserts.requireNonNull(event.reminderFlags).getType();

        CalendarDate2 timeStart;

        // A relative reminder is never later than its event, so event days before
        // nextReminderNotBefore's date cannot yield a reminder inside the range. EXACT_DATE scans
        // from 1 January of dates.year.
        if (reminderType == ReminderType.AT_EVENT_TIME || reminderType == ReminderType.BEFORE_EVENT) {
            timeStart = nextReminderNotBefore.getDate();
        }
        else {
            timeStart = new CalendarDate2(dates.year, 1, 1);
        }

        CalendarDate2 timeEnd;

        // An AT_EVENT_TIME reminder falls on its event day, so scanning stops at the day after
        // lastAcceptableReminderTime, e.g. 5 March 18:00 gives 6 March. Other types scan to 1
        // January of the following year.
        if (reminderType == ReminderType.AT_EVENT_TIME) {
            CalendarDate lastAcceptableDate = new CalendarDate(lastAcceptableReminderTime);
            lastAcceptableDate.addField(Calendar.DAY_OF_MONTH, 1);
            timeEnd = lastAcceptableDate.toDateOnly();
        }
        else {
            timeEnd = new CalendarDate2(dates.year + 1, 1, 1);
        }

        DayRangeIterator dayRangeIterator = new DayRangeIterator(dates, timeStart, timeEnd);

        while (dayRangeIterator.hasNext()) {
            CalendarDate2 itDate = dayRangeIterator.next();
            DateTime nextReminderTime = resolveTime(itDate, fallbackTime);

            // This candidate is too early, so later days are tried.
            if (nextReminderTime.isBefore(nextReminderNotBefore)) {
                continue;
            }

            // Candidates arrive in day order, and one offset or event time applies to all of them,
            // so the first candidate past the window means none fits.
            if (nextReminderTime.isAfter(lastAcceptableReminderTime)) {
                return null;
            }

            return new Pair<>(itDate, nextReminderTime);
        }

        return null;
    }

}
