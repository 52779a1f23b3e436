package app.event.dao;

import app.events.update.EventData;
import app.reminder.ReminderTime;
import app.util2.CalendarDate2;
import app.util2.TimeOfDay;
import db.SqlDatabase;
import db.SqlStatement;
import db.tracker.TrackerDatabase;
import db.util.CursorUtil;
import db.util.DbUtil;
import recurrence.RepeatRule;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements EventRangeQuery on top of TrackerDatabase. Every public method hands its year and month
 * to exactly one static helper. Each helper selects events that have an event_dates row for that
 * year whose chosen month column shares at least one bit with the month value. The static helpers
 * take the connection as a parameter and do not read the database field, so they work with
 * whichever connection the caller supplies.
 */
public final class EventQueryDao implements EventRangeQuery {
    /**
     * Used only to get the invalidation tracker for the observe methods and to run the load
     * methods through DbUtil.performBlocking. The helpers never read it.
     */
    private final TrackerDatabase database;

    /**
     * The instance holds no other state. Every query is built fresh per call from the helpers
     * below.
     */
    public EventQueryDao(TrackerDatabase database) {
        this.database = database;
    }

    // Each helper selects the events of a year whose month column shares a bit with the given mask.
    public static List augustEventsForObserveFutureEvents(int year, int mask, SqlDatabase db) {
        // The INNER JOIN keeps an event only if it has an event_dates row with the bound year. If
        // an event has several such rows that all match the mask, it appears once per row, so the
        // result can contain the same event id more than once. "august & ?" is a bitwise AND whose
        // result counts as true when nonzero. With mask 3 (binary 011), column values 2 or 5 match
        // and 4 does not. A mask of 0 matches no row, and a NULL august value never matches.
        // Ordering by time and then id gives events with equal times a fixed order.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.august & ? ORDER BY events.time, events.id");
        // The try opens only after compileStatement succeeds, so the finally block closes the statement
        // whenever binding, column lookup or stepping throws. If compileStatement itself throws, there is
        // nothing to close.
        try {
            // Parameter indexes are 1-based and follow the order of the placeholders in the SQL:
            // year first, then the mask. Swapping them would compare the year column against the
            // mask.
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            // Columns are found by name rather than by position, so a change in the column order
            // of the events table does not shift these reads. Only events.* is selected, so names
            // such as id and time refer to the events table and not to event_dates. The lookups
            // run once, before the loop, because the positions are the same for every row.
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            // A new, mutable list is built on every call. If no row matches, it comes back empty
            // and never null.
            List events = new ArrayList<>();
            // Each step moves to the next row in the time-then-id order from the query. Events are
            // appended in that order, so the list keeps it.
            while (statement.step()) {
                EventData event = new EventData();
                // An id column holding NULL gives a null eventId and not 0. The same
                // null-before-read check is repeated for every column below.
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                // A NULL time reaches TimeOfDay.fromInt as null. A stored value is narrowed from
                // long to int before the call, so it must fit in an int. For example, 4294967297
                // would arrive as 1.
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                // reminder_flags is passed to ReminderTime.fromLong as a full long, boxed to Long
                // so that a NULL column can arrive as null. It is the only numeric column here
                // that is not narrowed to int.
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                // repeat_flags is narrowed to int before RepeatRule.fromNullableInt. Any bits
                // above the low 32 are dropped by the cast.
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                // Both series dates are narrowed to int before CalendarDate2.fromInt. A NULL start
                // or end date arrives as null, and each is converted independently of the other.
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            // Returning from inside the try still runs the finally block, so the statement is
            // closed before the caller receives the list. The EventData objects hold only
            // converted values read from the row.
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same row mapping as the august helper, but filtered on the january column. It backs
     * loadPastEvents. The mask is tested bitwise, so a zero mask yields an empty list.
     */
    public static List januaryEventsForLoadPastEvents(int year, int mask, SqlDatabase db) {
        // Matches when january & mask is nonzero for a row of the given year. An event with
        // several matching event_dates rows for that year is listed once per row.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.january & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same row mapping as above, filtered on the june column. It backs loadMonthSummary.
     */
    public static List juneEventsForLoadMonthSummary(int year, int mask, SqlDatabase db) {
        // Matches when june & mask is nonzero. Rows whose june column is NULL are left out.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.june & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same row mapping as above, filtered on the july column. It backs loadAllSummaries.
     */
    public static List julyEventsForLoadAllSummaries(int year, int mask, SqlDatabase db) {
        // Matches when july & mask is nonzero for the bound year. Ordering is by time, then id.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.july & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same row mapping as above, filtered on the may column. It backs loadEventsByRange.
     */
    public static List mayEventsForLoadEventsByRange(int year, int mask, SqlDatabase db) {
        // Matches when may & mask is nonzero. A zero mask returns no rows.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.may & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same row mapping as above, filtered on the march column. It backs observeAllSummaries.
     */
    public static List marchEventsForObserveAllSummaries(int year, int mask, SqlDatabase db) {
        // Matches when march & mask is nonzero for the bound year.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.march & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same row mapping as above, filtered on the december column. It backs loadDaySummary.
     */
    public static List decemberEventsForLoadDaySummary(int year, int mask, SqlDatabase db) {
        // Matches when december & mask is nonzero. An event with more than one matching date row
        // for the year is repeated.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.december & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as mayEventsForLoadEventsByRange. It backs observeMonthSummary, so both
     * return the same rows for the same year and mask.
     */
    public static List mayEventsForObserveMonthSummary(int year, int mask, SqlDatabase db) {
        // Matches when may & mask is nonzero for the bound year.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.may & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as decemberEventsForLoadDaySummary. It backs observeEventsByRange.
     */
    public static List decemberEventsForObserveEventsByRange(int year, int mask, SqlDatabase db) {
        // Matches when december & mask is nonzero. Rows with a NULL december value are excluded.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.december & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as marchEventsForObserveAllSummaries. It backs loadEventsOnWeek.
     */
    public static List marchEventsForLoadEventsOnWeek(int year, int mask, SqlDatabase db) {
        // Matches when march & mask is nonzero for the bound year.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.march & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as julyEventsForLoadAllSummaries. It is called by observeOverdueEvents,
     * not by loadEventsOnMonth.
     */
    public static List julyEventsForLoadEventsOnMonth(int year, int mask, SqlDatabase db) {
        // Matches when july & mask is nonzero. Ordering is by time, then id.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.july & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same row mapping as above, filtered on the october column. It backs loadEventsOnDay.
     */
    public static List octoberEventsForLoadEventsOnDay(int year, int mask, SqlDatabase db) {
        // Matches when october & mask is nonzero for the bound year.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.october & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as augustEventsForObserveFutureEvents. It backs loadEventsOnMonth.
     */
    public static List augustEventsForLoadEventsOnMonth(int year, int mask, SqlDatabase db) {
        // Matches when august & mask is nonzero. A zero mask yields an empty list.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.august & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same row mapping as above, filtered on the february column. It backs loadUpcomingEvents.
     */
    public static List februaryEventsForLoadUpcomingEvents(int year, int mask, SqlDatabase db) {
        // Matches when february & mask is nonzero for the bound year.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.february & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same row mapping as above, filtered on the november column. It backs loadWeekSummary.
     */
    public static List novemberEventsForLoadWeekSummary(int year, int mask, SqlDatabase db) {
        // Matches when november & mask is nonzero. Rows with a NULL november value are excluded.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.november & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same row mapping as above, filtered on the september column. It backs loadYearEvents.
     */
    public static List septemberEventsForLoadYearEvents(int year, int mask, SqlDatabase db) {
        // Matches when september & mask is nonzero for the bound year.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.september & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as septemberEventsForLoadYearEvents. It backs observeDaySummary.
     */
    public static List septemberEventsForObserveDaySummary(int year, int mask, SqlDatabase db) {
        // Matches when september & mask is nonzero. Ordering is by time, then id.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.september & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as juneEventsForLoadMonthSummary. It backs observeCurrentEvents.
     */
    public static List juneEventsForObserveCurrentEvents(int year, int mask, SqlDatabase db) {
        // Matches when june & mask is nonzero for the bound year.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.june & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as octoberEventsForLoadEventsOnDay. It backs observeYearEvents.
     */
    public static List octoberEventsForObserveYearEvents(int year, int mask, SqlDatabase db) {
        // Matches when october & mask is nonzero. A zero mask returns no rows.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.october & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same row mapping as above, filtered on the april column. It backs loadYearSummary.
     */
    public static List aprilEventsForLoadYearSummary(int year, int mask, SqlDatabase db) {
        // Matches when april & mask is nonzero for the bound year.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.april & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as aprilEventsForLoadYearSummary. It backs observeWeekSummary.
     */
    public static List aprilEventsForObserveWeekSummary(int year, int mask, SqlDatabase db) {
        // Matches when april & mask is nonzero. An event with several matching date rows is
        // repeated.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.april & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as januaryEventsForLoadPastEvents. It backs observeRecentEvents.
     */
    public static List januaryEventsForObserveRecentEvents(int year, int mask, SqlDatabase db) {
        // Matches when january & mask is nonzero for the bound year.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.january & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Returns the shared immutable empty list from Collections. Callers that try to add to it get
     * an UnsupportedOperationException, unlike the mutable lists the query helpers return.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }

    /**
     * Same SQL and mapping as februaryEventsForLoadUpcomingEvents. It backs observeUpcomingEvents.
     */
    public static List februaryEventsForObserveUpcomingEvents(int year, int mask, SqlDatabase db) {
        // Matches when february & mask is nonzero. Rows with a NULL february value are excluded.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.february & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as novemberEventsForLoadWeekSummary. It backs observePastEvents.
     */
    public static List novemberEventsForObservePastEvents(int year, int mask, SqlDatabase db) {
        // Matches when november & mask is nonzero for the bound year.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.november & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Reads the may column. The month argument is bound as the bit mask, so month 0 always
     * produces an empty list.
     */
    @Override
    public LiveData observeMonthSummary(int year, int month) {
        // Both joined tables are listed, so a write to either events or event_dates triggers a new
        // query. A table left off this list would not refresh the result when it changes.
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> mayEventsForObserveMonthSummary(year, month, connection));
    }

    /**
     * Reads the june column. The month argument is used as the bit mask, so the match is bitwise
     * and not an equality test on the month.
     */
    @Override
    public List loadMonthSummary(int year, int month) {
        // The helper receives the connection from DbUtil.performBlocking. Its raw List is returned
        // to the caller as is.
        return (List) DbUtil.performBlocking(database, true, false, connection -> juneEventsForLoadMonthSummary(year, month, connection));
    }

    /**
     * Reads the april column, with the month argument as the mask. The table list matches the two
     * tables the query joins.
     */
    @Override
    public LiveData observeWeekSummary(int year, int month) {
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> aprilEventsForObserveWeekSummary(year, month, connection));
    }

    /**
     * Reads the september column, with the month argument as the mask. Writes to events or
     * event_dates trigger a new query.
     */
    @Override
    public LiveData observeDaySummary(int year, int month) {
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> septemberEventsForObserveDaySummary(year, month, connection));
    }

    /**
     * Reads the november column. A month value of 0 yields an empty list.
     */
    @Override
    public List loadWeekSummary(int year, int month) {
        return (List) DbUtil.performBlocking(database, true, false, connection -> novemberEventsForLoadWeekSummary(year, month, connection));
    }

    /**
     * Reads the december column, with the month argument as the bit mask.
     */
    @Override
    public List loadDaySummary(int year, int month) {
        return (List) DbUtil.performBlocking(database, true, false, connection -> decemberEventsForLoadDaySummary(year, month, connection));
    }

    /**
     * Reads the april column, with the month argument as the bit mask.
     */
    @Override
    public List loadYearSummary(int year, int month) {
        return (List) DbUtil.performBlocking(database, true, false, connection -> aprilEventsForLoadYearSummary(year, month, connection));
    }

    /**
     * Reads the september column, with the month argument as the bit mask.
     */
    @Override
    public List loadYearEvents(int year, int month) {
        return (List) DbUtil.performBlocking(database, true, false, connection -> septemberEventsForLoadYearEvents(year, month, connection));
    }

    /**
     * Reads the october column. Both joined tables are listed, so changes to either one trigger a
     * new query.
     */
    @Override
    public LiveData observeYearEvents(int year, int month) {
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> octoberEventsForObserveYearEvents(year, month, connection));
    }

    /**
     * Reads the may column. The result is ordered by time, then id, and can contain repeated
     * events.
     */
    @Override
    public List loadEventsByRange(int year, int month) {
        return (List) DbUtil.performBlocking(database, true, false, connection -> mayEventsForLoadEventsByRange(year, month, connection));
    }

    /**
     * Reads the december column, with the month argument as the bit mask.
     */
    @Override
    public LiveData observeEventsByRange(int year, int month) {
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> decemberEventsForObserveEventsByRange(year, month, connection));
    }

    /**
     * Reads the october column, with the month argument as the bit mask.
     */
    @Override
    public List loadEventsOnDay(int year, int month) {
        return (List) DbUtil.performBlocking(database, true, false, connection -> octoberEventsForLoadEventsOnDay(year, month, connection));
    }

    /**
     * Reads the march column, with the month argument as the bit mask.
     */
    @Override
    public List loadEventsOnWeek(int year, int month) {
        return (List) DbUtil.performBlocking(database, true, false, connection -> marchEventsForLoadEventsOnWeek(year, month, connection));
    }

    /**
     * Reads the august column, with the month argument as the bit mask.
     */
    @Override
    public List loadEventsOnMonth(int year, int month) {
        return (List) DbUtil.performBlocking(database, true, false, connection -> augustEventsForLoadEventsOnMonth(year, month, connection));
    }

    /**
     * Reads the february column, with the month argument as the bit mask.
     */
    @Override
    public List loadUpcomingEvents(int year, int month) {
        return (List) DbUtil.performBlocking(database, true, false, connection -> februaryEventsForLoadUpcomingEvents(year, month, connection));
    }

    /**
     * Reads the february column. Writes to events or event_dates trigger a new query.
     */
    @Override
    public LiveData observeUpcomingEvents(int year, int month) {
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> februaryEventsForObserveUpcomingEvents(year, month, connection));
    }

    /**
     * Reads the january column, with the month argument as the bit mask.
     */
    @Override
    public List loadPastEvents(int year, int month) {
        return (List) DbUtil.performBlocking(database, true, false, connection -> januaryEventsForLoadPastEvents(year, month, connection));
    }

    /**
     * Reads the november column. Both joined tables are listed for invalidation.
     */
    @Override
    public LiveData observePastEvents(int year, int month) {
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> novemberEventsForObservePastEvents(year, month, connection));
    }

    /**
     * Reads the june column, with the month argument as the bit mask.
     */
    @Override
    public LiveData observeCurrentEvents(int year, int month) {
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> juneEventsForObserveCurrentEvents(year, month, connection));
    }

    /**
     * Reads the august column. A zero month matches no rows.
     */
    @Override
    public LiveData observeFutureEvents(int year, int month) {
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> augustEventsForObserveFutureEvents(year, month, connection));
    }

    /**
     * Reads the march column, with the month argument as the bit mask.
     */
    @Override
    public LiveData observeAllSummaries(int year, int month) {
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> marchEventsForObserveAllSummaries(year, month, connection));
    }

    /**
     * Reads the july column, with the month argument as the bit mask.
     */
    @Override
    public List loadAllSummaries(int year, int month) {
        return (List) DbUtil.performBlocking(database, true, false, connection -> julyEventsForLoadAllSummaries(year, month, connection));
    }

    /**
     * Reads the january column. Writes to events or event_dates trigger a new query.
     */
    @Override
    public LiveData observeRecentEvents(int year, int month) {
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> januaryEventsForObserveRecentEvents(year, month, connection));
    }

    /**
     * Reads the july column through julyEventsForLoadEventsOnMonth. Changing that helper's SQL or
     * mapping also changes what this method emits.
     */
    @Override
    public LiveData observeOverdueEvents(int year, int month) {
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> julyEventsForLoadEventsOnMonth(year, month, connection));
    }
}
