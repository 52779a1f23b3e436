/*
 * Finds the events of one year whose chosen month column in event_dates shares at least one set
 * bit with a caller's mask, with one load method and one observe method for each of the twelve
 * months. Every interface method wraps a static helper in a lambda. Load methods run it through
 * DbUtil.performBlocking and return the list directly, while observe methods hand it to the
 * database's invalidation tracker, which passes a connection to the lambda. Each helper compiles a
 * fixed SELECT, binds year then mask, looks up the events columns by name and maps every row into
 * a new EventData. The load and observe helpers of one month hold identical SQL and mapping, so a
 * change to one must be made to its twin.
 */
package app.event.dao;

import app.events.update.EventData;
import app.reminder.ReminderTime;
import app.util.CalendarDate2;
import app.util.TimeOfDay;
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
 * Implements EventRangeQuery on top of TrackerDatabase. Every public method hands its year and day mask
 * to exactly one static helper. Each helper selects events that have an event_dates row for that
 * year whose chosen month column shares at least one bit with the mask. The static helpers
 * take the connection as a parameter and do not read the database field, so they work with
 * whichever connection the caller supplies.
 */
public final class EventQueryDao implements EventRangeQuery {
    /**
     * Used only by the instance methods, which pass it to the invalidation tracker or to
     * DbUtil.performBlocking; the static helpers get their connection through the lambda parameter
     * instead.
     */
    private final TrackerDatabase database;

    /**
     * Stores the database as given, with no null check, so a null is not rejected at construction.
     */
    public EventQueryDao(TrackerDatabase database) {
        this.database = database;
    }

    // Each helper selects the events of a year whose month column shares a bit with the given mask.
    public static List augustEventsForObserve(int year, int mask, SqlDatabase db) {
        // The row filter needs event_dates.year equal to the bound year and a nonzero bitwise AND
        // of the august column with the mask. For example, an august value of 5 (bits 0 and 2)
        // against mask 4 gives 4 and the row passes, while mask 2 gives 0 and it fails. A NULL
        // august value makes the AND NULL, so that row is left out too.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.august & ? ORDER BY events.time, events.id");
        // The try opens only after compileStatement succeeds, so the finally block closes the statement
        // whenever binding, column lookup or stepping throws. If compileStatement itself throws, there is
        // nothing to close.
        try {
            // Parameters are numbered from 1 in placeholder order: the first ? is the year, the
            // second the mask. Swapping these two calls would compare event_dates.year against the
            // mask and test the month column against the year's bits.
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            // Indices are looked up by name once, before stepping, so the mapping does not depend
            // on the column order that SELECT events.* produces; only columns of events are in the
            // result, since no event_dates column is selected.
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            // A fresh ArrayList per call; when no row passes the filter the loop never runs and
            // the caller gets this empty, modifiable list rather than null.
            List events = new ArrayList<>();
            // Each true return from step moves to the next result row; the first false ends the
            // loop, so rows are visited once each in ORDER BY order.
            while (statement.step()) {
                EventData event = new EventData();
                // Testing isNull before getLong keeps a NULL id as null in eventId instead of
                // turning it into a number.
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                // The ternary gives null for a NULL time and otherwise the stored long narrowed to
                // int, so TimeOfDay.fromInt receives the nullable value and decides what a missing
                // time becomes.
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                // The cast boxes the long so the ternary yields a Long; a NULL column reaches
                // ReminderTime.fromLong as null and a stored 0 reaches it as 0, so the two stay
                // distinct.
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                // Same null-or-narrowed-int pattern as for time, passed to
                // RepeatRule.fromNullableInt.
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                // The two series bounds are read independently, so a row may have a start date and
                // no end date or the reverse; each NULL becomes a null argument to
                // CalendarDate2.fromInt.
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                // Appending in step order keeps the list in the query's order: by time, then by id
                // for equal times.
                events.add(event);
            }
            // The return value is fixed before the finally block runs, so the statement is closed
            // only after every row has been mapped.
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same row mapping as the august helper, but filtered on the january column. It backs
     * loadJanuaryEvents. The mask is tested bitwise, so a zero mask yields an empty list.
     */
    public static List januaryEventsForLoad(int year, int mask, SqlDatabase db) {
        // The sort uses events.time first and events.id second, so two events stored with the same
        // time come out with the smaller id first; the result order is set by the query alone.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.january & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            // These seven names are columns of the events table; every one of the twenty-four
            // helpers repeats the same lookups, so renaming a column in the schema means changing
            // it in all of them.
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            while (statement.step()) {
                // A new EventData is made for each row, so list entries are distinct objects even
                // when the join yields the same event twice.
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                // message is stored as read, with no factory call; the other non-id fields instead
                // pass through the TimeOfDay, ReminderTime, RepeatRule or CalendarDate2
                // conversions.
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                // The repeat_flags value is read as a long and narrowed to int before
                // RepeatRule.fromNullableInt sees it; a NULL column skips getLong entirely and
                // passes null.
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            // Any exception from binding, lookup, stepping or a factory call leaves the method
            // without a return value; the partial list is dropped and the finally block still
            // closes the statement.
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same row mapping as above, filtered on the june column. It backs loadJuneEvents.
     */
    public static List juneEventsForLoad(int year, int mask, SqlDatabase db) {
        // The INNER JOIN keeps only events that have an event_dates row; an event with none never
        // appears, whatever the mask. There is no DISTINCT, so if two event_dates rows for the
        // same event and year both pass, that event is listed twice.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.june & ? ORDER BY events.time, events.id");
        try {
            // The year is compared by equality, so only event_dates rows for exactly that year
            // count; a span across two years takes one call per year.
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            // The list starts empty and grows only inside the loop, so its size equals the number
            // of joined rows that passed the filter.
            List events = new ArrayList<>();
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                // For a NULL time the argument is null; otherwise getLong reads the value and the
                // int cast keeps its low 32 bits, which is what TimeOfDay.fromInt receives.
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                // ReminderTime.fromLong gets the full long with no narrowing, unlike time,
                // repeat_flags and the two dates, which are cast to int first.
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            // Returning inside try still runs the finally block, so the statement is closed after
            // the list is complete and before the caller receives it.
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same row mapping as above, filtered on the july column. It backs loadJulyEvents.
     */
    public static List julyEventsForLoad(int year, int mask, SqlDatabase db) {
        // With a mask of -1 every bit is set, so any row whose july value is nonzero passes. A
        // single-bit mask such as 8 tests just that bit: a july value of 12 (bits 2 and 3) passes
        // it, while 4 does not, since 4 & 8 is 0.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.july & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            // Both values are bound as ints, so a mask needing more than 32 bits cannot be
            // expressed through this parameter.
            statement.bindInt(2, mask);
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            // Each pass maps the row that step has just reached, reading all seven columns before
            // stepping again.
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
                // A NULL reminder_flags yields a null Long rather than 0, so ReminderTime.fromLong
                // receives null, not 0, for an unset value.
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            // The caller owns the returned ArrayList; nothing in this class keeps a reference to
            // it after return.
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same row mapping as above, filtered on the may column. It backs loadMayEvents.
     */
    public static List mayEventsForLoad(int year, int mask, SqlDatabase db) {
        // This string is character for character the one in mayEventsForObserve; editing only one
        // of them would make loadMayEvents and observeMayEvents return different rows for the same
        // year and mask.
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
                // Every one of the seven fields below is assigned on both its NULL and non-NULL
                // path, so none keeps whatever default the constructor gives it.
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
                // seriesStartDate and seriesEndDate use the same CalendarDate2.fromInt factory and
                // the same null handling, differing only in the column read.
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            // An empty list here means no event_dates row for this year had a may value sharing a
            // bit with the mask.
            return events;
        } finally {
            // Closing in finally releases the compiled statement on both the normal return and the
            // exception path, so it is not held past this call.
            statement.close();
        }
    }

    /**
     * Same row mapping as above, filtered on the march column. It backs observeMarchEvents.
     */
    public static List marchEventsForObserve(int year, int mask, SqlDatabase db) {
        // The march filter works like the others: for a march value of 3 (bits 0 and 1), a mask of
        // 2 gives 2 and passes, a mask of 4 gives 0 and fails, and a mask of 6 gives 2 and passes,
        // since one shared bit is enough.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.march & ? ORDER BY events.time, events.id");
        try {
            statement.bindInt(1, year);
            statement.bindInt(2, mask);
            // getColumnIndex runs on the compiled statement before the first step, so the indices
            // come from the result's column names, not from any particular row.
            int idColumnIndex = CursorUtil.getColumnIndex(statement, "id");
            int timeColumnIndex = CursorUtil.getColumnIndex(statement, "time");
            int messageColumnIndex = CursorUtil.getColumnIndex(statement, "message");
            int reminderFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "reminder_flags");
            int repeatFlagsColumnIndex = CursorUtil.getColumnIndex(statement, "repeat_flags");
            int seriesStartDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_start_date");
            int seriesEndDateColumnIndex = CursorUtil.getColumnIndex(statement, "series_end_date");
            List events = new ArrayList<>();
            // The loop does not stop early; every matching row is read and mapped before the
            // method returns, so a large match means a large list.
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                // The factory is called once per row; nothing is cached between rows.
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
            // close sits in finally so the statement is released even if a factory such as
            // CalendarDate2.fromInt throws partway through a row.
            statement.close();
        }
    }

    /**
     * Same row mapping as above, filtered on the december column. It backs loadDecemberEvents.
     */
    public static List decemberEventsForLoad(int year, int mask, SqlDatabase db) {
        // For december the same bitwise rule applies; a stored december value of 0 never passes
        // any mask, since 0 AND anything is 0.
        SqlStatement statement = db.compileStatement("SELECT events.* FROM events INNER JOIN event_dates ON event_dates.event_id = events.id WHERE event_dates.year = ? AND event_dates.december & ? ORDER BY events.time, events.id");
        try {
            // Values are bound right after compiling and before any step, since the query reads
            // both placeholders when it runs.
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
                // The EventData is created before any column is read, then filled field by field
                // and appended only after all seven are set.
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
                // repeat_flags is read with getLong and narrowed, just as time is, then handed to
                // RepeatRule.fromNullableInt; a NULL becomes a null argument.
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            // The list holds events in time-then-id order; a caller that needs another order must
            // sort it.
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as mayEventsForLoad. It backs observeMayEvents, so both
     * return the same rows for the same year and mask.
     */
    public static List mayEventsForObserve(int year, int mask, SqlDatabase db) {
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
            // Under observeMayEvents this loop runs each time the lambda is invoked, so the full
            // query and mapping repeat on every run and produce a new list each time.
            while (statement.step()) {
                EventData event = new EventData();
                if (statement.isNull(idColumnIndex)) {
                    event.eventId = null;
                } else {
                    event.eventId = statement.getLong(idColumnIndex);
                }
                // TimeOfDay.fromInt is given either null or the narrowed int, never a raw long.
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
            // This list is what the lambda in observeMayEvents returns; each call yields a fresh
            // ArrayList.
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as decemberEventsForLoad. It backs observeDecemberEvents.
     */
    public static List decemberEventsForObserve(int year, int mask, SqlDatabase db) {
        // The join matches event_dates.event_id to events.id, so event_dates rows whose event_id
        // matches no events.id contribute nothing to the result.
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
            // Starting with an empty ArrayList means a year with no matching december rows still
            // returns a non-null list.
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
                // RepeatRule.fromNullableInt receives null only when repeat_flags is NULL; any
                // stored number, including 0, arrives as that int.
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            // The statement is never reused across calls; every call compiles its own and closes
            // it here.
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as marchEventsForObserve. It backs loadMarchEvents.
     */
    public static List marchEventsForLoad(int year, int mask, SqlDatabase db) {
        // Because the mask is compared bitwise, a mask combining several bits, such as 1 | 4 = 5,
        // returns in one query the events whose march value has bit 0 or bit 2 set.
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
            // If step returns false on its first call, no rows matched and the method returns the
            // empty list.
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
                // The int cast runs only on the non-NULL branch of the ternary, so a NULL
                // repeat_flags never goes through getLong.
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            // Returned in query order; an event shared by two matching event_dates rows would
            // appear twice, as no step here removes duplicates.
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as julyEventsForLoad. It backs observeJulyEvents.
     */
    public static List julyEventsForObserve(int year, int mask, SqlDatabase db) {
        // The SQL text is constant and the year and mask enter only through the two bound
        // parameters, so the string is the same on every call.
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
                // eventId takes null when the id column is NULL; the field's type allows this,
                // since null is assigned to it directly.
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
                // seriesStartDate has null handling of its own; a NULL start does not affect how
                // seriesEndDate is read on the next line.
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
     * Same row mapping as above, filtered on the october column. It backs loadOctoberEvents.
     */
    public static List octoberEventsForLoad(int year, int mask, SqlDatabase db) {
        // An october value of 10 (bits 1 and 3) passes a mask of 2 or 8 but not a mask of 5, since
        // 10 & 5 is 0.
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
            // The list is built only from rows the query returned; nothing is filtered in Java, so
            // the mask test lives wholly in the SQL.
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
                // The reminder_flags value keeps its 64-bit width; the explicit Long cast lets the
                // ternary carry null on the NULL branch.
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            // If the while loop ends normally, every matched row is in the list by now; the only
            // work left is closing the statement.
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as augustEventsForObserve. It backs loadAugustEvents.
     */
    public static List augustEventsForLoad(int year, int mask, SqlDatabase db) {
        // The helper differs from augustEventsForObserve only in which interface method calls it.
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
                // Each read uses its own cached index, so the assignments do not depend on the
                // column order of the result.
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
                // seriesStartDate is NULL-checked on its own column index, so an end date without
                // a start date is read without complaint.
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            // finally closes the statement on every path out of the try, whether the return or an
            // exception.
            statement.close();
        }
    }

    /**
     * Same row mapping as above, filtered on the february column. It backs loadFebruaryEvents.
     */
    public static List februaryEventsForLoad(int year, int mask, SqlDatabase db) {
        // For february, a single-bit mask such as 1 asks whether that one bit is set in the stored
        // value; a stored 7 passes masks 1, 2 and 4 each.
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
            // The list is an ArrayList with default capacity; it grows as rows are added, since no
            // row count is known in advance.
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
                // seriesEndDate is filled last; after this line the EventData is complete and is
                // added to the list.
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same row mapping as above, filtered on the november column. It backs loadNovemberEvents.
     */
    public static List novemberEventsForLoad(int year, int mask, SqlDatabase db) {
        // A negative november value still has bits set, so it can pass; a zero or NULL value fails
        // every mask.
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
            // The loop body reads exactly seven columns per row; any further events columns that
            // events.* puts in the result are ignored.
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
                // A NULL repeat_flags gives null; otherwise the narrowed int goes to
                // RepeatRule.fromNullableInt, which takes the nullable value directly.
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
     * Same row mapping as above, filtered on the september column. It backs loadSeptemberEvents.
     */
    public static List septemberEventsForLoad(int year, int mask, SqlDatabase db) {
        // Both septemberEventsForLoad and septemberEventsForObserve compile this same string, so
        // the two public september methods see the same rows when the data is the same.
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
            // The loop condition is the only place step is called, so each row is processed
            // exactly once.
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
                // A NULL series_start_date yields null for CalendarDate2.fromInt, while a stored
                // date number is narrowed to int first.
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
     * Same SQL and mapping as septemberEventsForLoad. It backs observeSeptemberEvents.
     */
    public static List septemberEventsForObserve(int year, int mask, SqlDatabase db) {
        // The whole query is rerun from scratch for observeSeptemberEvents; nothing from an
        // earlier run is reused.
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
            // An event whose september value shares no bit with the mask is not in the result set
            // at all, so the loop never sees it.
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
            // Each call returns a separate list object with no link to earlier runs.
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as juneEventsForLoad. It backs observeJuneEvents.
     */
    public static List juneEventsForObserve(int year, int mask, SqlDatabase db) {
        // For june, a stored value of 1 with mask 1 gives 1 and passes, while mask 0 gives 0 and
        // fails for every row.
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
                // The ternary's type is Integer, so a null passes through to TimeOfDay.fromInt
                // without being unboxed.
                event.time = TimeOfDay.fromInt(statement.isNull(timeColumnIndex) ? null : ((int) statement.getLong(timeColumnIndex)));
                if (statement.isNull(messageColumnIndex)) {
                    event.message = null;
                } else {
                    event.message = statement.getString(messageColumnIndex);
                }
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                // The Integer produced for series_start_date may be null and is handed straight to
                // CalendarDate2.fromInt without unboxing.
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
     * Same SQL and mapping as octoberEventsForLoad. It backs observeOctoberEvents.
     */
    public static List octoberEventsForObserve(int year, int mask, SqlDatabase db) {
        // For october, mask 255 covers bits 0 to 7, so any row whose october value has a set bit
        // among them passes.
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
            // Rows arrive already sorted by time then id; the loop adds them without reordering.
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
            // Each run returns a new list; equality with an earlier result is not checked here, so
            // identical data still produces a distinct object.
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same row mapping as above, filtered on the april column. It backs loadAprilEvents.
     */
    public static List aprilEventsForLoad(int year, int mask, SqlDatabase db) {
        // An april value of 6 (bits 1 and 2) passes mask 4, since 6 & 4 = 4, and fails mask 1,
        // since 6 & 1 = 0.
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
            // A false first step leaves the list empty, and it is returned as is.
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
                // A non-NULL reminder_flags is passed as a boxed Long at full width; a NULL one is
                // passed as null.
                event.reminderFlags = ReminderTime.fromLong(statement.isNull(reminderFlagsColumnIndex) ? null : (Long) statement.getLong(reminderFlagsColumnIndex));
                event.repeatFlags = RepeatRule.fromNullableInt(statement.isNull(repeatFlagsColumnIndex) ? null : ((int) statement.getLong(repeatFlagsColumnIndex)));
                event.seriesStartDate = CalendarDate2.fromInt(statement.isNull(seriesStartDateColumnIndex) ? null : ((int) statement.getLong(seriesStartDateColumnIndex)));
                event.seriesEndDate = CalendarDate2.fromInt(statement.isNull(seriesEndDateColumnIndex) ? null : ((int) statement.getLong(seriesEndDateColumnIndex)));
                events.add(event);
            }
            // All rows are mapped at this point; closing happens in finally after the return value
            // is set.
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as aprilEventsForLoad. It backs observeAprilEvents.
     */
    public static List aprilEventsForObserve(int year, int mask, SqlDatabase db) {
        // The april load and observe helpers differ only in which interface method calls them.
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
            // One object is created per iteration, so the list's entries never alias one another.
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
                // The Integer from the repeat_flags ternary is null for NULL and otherwise the low
                // 32 bits of the stored long.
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
     * Same SQL and mapping as januaryEventsForLoad. It backs observeJanuaryEvents.
     */
    public static List januaryEventsForObserve(int year, int mask, SqlDatabase db) {
        // For january, a stored value of 9 (bits 0 and 3) passes masks 1, 8 and 9 and fails masks
        // 2, 4 and 6, as each of those ANDs with 9 to 0.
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
            // The returned list is never shared between calls; each call starts from a new empty
            // ArrayList here.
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
            // Returned to the lambda in observeJanuaryEvents; the statement is closed before that
            // lambda regains control.
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Returns Collections.emptyList(), an immutable list; unlike the ArrayList from the helpers,
     * adding to it throws UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }

    /**
     * Same SQL and mapping as februaryEventsForLoad. It backs observeFebruaryEvents.
     */
    public static List februaryEventsForObserve(int year, int mask, SqlDatabase db) {
        // A february value of 0 or NULL fails every mask; any other value passes at least the mask
        // -1.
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
            // Only rows that passed both conditions, year equality and a nonzero AND, are stepped
            // through here.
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
            // Each call returns a newly built list, so the caller may modify it without affecting
            // later calls.
            return events;
        } finally {
            statement.close();
        }
    }

    /**
     * Same SQL and mapping as novemberEventsForLoad. It backs observeNovemberEvents.
     */
    public static List novemberEventsForObserve(int year, int mask, SqlDatabase db) {
        // For november, a stored value of 16 with mask 48 gives 16 and passes; with mask 15 it
        // gives 0 and fails.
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
            // The mapping code is identical to every other helper's, so a change to the mapped
            // EventData fields must be copied to all twenty-four.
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
            // The complete list is returned once step reports no further rows.
            return events;
        } finally {
            // Releasing the statement is the last step; the connection itself is left open for
            // whoever supplied it.
            statement.close();
        }
    }

    /**
     * Reads the may column. The mask is tested bitwise, so a mask of 0 always
     * produces an empty list.
     */
    @Override
    public LiveData observeMayEvents(int year, int mask) {
        // A new LiveData is made on each call; year and mask are captured by the lambda, so that
        // LiveData runs mayEventsForObserve with the same two values every time the lambda is
        // invoked.
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> mayEventsForObserve(year, mask, connection));
    }

    /**
     * Reads the june column. The match is bitwise, not an equality test on the mask.
     */
    @Override
    public List loadJuneEvents(int year, int mask) {
        // The lambda gets its connection from DbUtil.performBlocking instead of reading the
        // database field; the list comes back as this method's return value, with no LiveData
        // involved.
        return DbUtil.performBlocking(database, true, false, connection -> juneEventsForLoad(year, mask, connection));
    }

    /**
     * Reads the april column, with the mask tested bitwise. The table list matches the two
     * tables the query joins.
     */
    @Override
    public LiveData observeAprilEvents(int year, int mask) {
        // Each call builds a separate LiveData, so two callers asking for the same year and mask
        // hold two separate objects that each run aprilEventsForObserve.
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> aprilEventsForObserve(year, mask, connection));
    }

    /**
     * Reads the september column, with the mask tested bitwise. Writes to events or
     * event_dates trigger a new query.
     */
    @Override
    public LiveData observeSeptemberEvents(int year, int mask) {
        // Year and mask are fixed when the lambda captures them, so watching another year needs
        // another call.
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> septemberEventsForObserve(year, mask, connection));
    }

    /**
     * Reads the november column. A mask of 0 yields an empty list.
     */
    @Override
    public List loadNovemberEvents(int year, int mask) {
        // Same shape as every load method: the database, the flags true and false, and a lambda;
        // only the helper name differs among the twelve.
        return DbUtil.performBlocking(database, true, false, connection -> novemberEventsForLoad(year, mask, connection));
    }

    /**
     * Reads the december column, with the mask tested bitwise.
     */
    @Override
    public List loadDecemberEvents(int year, int mask) {
        // Results are sorted by event time then id, so the caller need not sort them again.
        return DbUtil.performBlocking(database, true, false, connection -> decemberEventsForLoad(year, mask, connection));
    }

    /**
     * Reads the april column, with the mask tested bitwise.
     */
    @Override
    public List loadAprilEvents(int year, int mask) {
        // The returned list is a snapshot taken at call time; later writes to events or
        // event_dates do not change it, unlike the result of observeAprilEvents.
        return DbUtil.performBlocking(database, true, false, connection -> aprilEventsForLoad(year, mask, connection));
    }

    /**
     * Reads the september column, with the mask tested bitwise.
     */
    @Override
    public List loadSeptemberEvents(int year, int mask) {
        // The year and mask go to septemberEventsForLoad unchanged; nothing is checked here, so a
        // zero or negative mask reaches the SQL as given.
        return DbUtil.performBlocking(database, true, false, connection -> septemberEventsForLoad(year, mask, connection));
    }

    /**
     * Returns a tracker-built LiveData over the october helper, keyed on the events and
     * event_dates tables, with year and mask captured in the lambda.
     */
    @Override
    public LiveData observeOctoberEvents(int year, int mask) {
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> octoberEventsForObserve(year, mask, connection));
    }

    /**
     * Returns the result of mayEventsForLoad through DbUtil.performBlocking; it matches
     * observeMayEvents row for row, because both helpers hold the same SQL.
     */
    @Override
    public List loadMayEvents(int year, int mask) {
        return DbUtil.performBlocking(database, true, false, connection -> mayEventsForLoad(year, mask, connection));
    }

    /**
     * Reads the december column, with the mask tested bitwise.
     */
    @Override
    public LiveData observeDecemberEvents(int year, int mask) {
        // Same table list as every observe method here; all twelve name events and event_dates,
        // the two tables each query joins.
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> decemberEventsForObserve(year, mask, connection));
    }

    /**
     * Reads the october column, with the mask tested bitwise.
     */
    @Override
    public List loadOctoberEvents(int year, int mask) {
        // An october mask of 0 returns an empty list, and a year with no event_dates rows also
        // gives an empty list.
        return DbUtil.performBlocking(database, true, false, connection -> octoberEventsForLoad(year, mask, connection));
    }

    /**
     * Reads the march column, with the mask tested bitwise.
     */
    @Override
    public List loadMarchEvents(int year, int mask) {
        // Loads march matches for one year; covering several years means several separate queries
        // and lists.
        return DbUtil.performBlocking(database, true, false, connection -> marchEventsForLoad(year, mask, connection));
    }

    /**
     * Reads the august column, with the mask tested bitwise.
     */
    @Override
    public List loadAugustEvents(int year, int mask) {
        // Uses augustEventsForLoad, not augustEventsForObserve; the two give the same result but
        // are kept as separate helpers.
        return DbUtil.performBlocking(database, true, false, connection -> augustEventsForLoad(year, mask, connection));
    }

    /**
     * Reads the february column, with the mask tested bitwise.
     */
    @Override
    public List loadFebruaryEvents(int year, int mask) {
        // Like the other loads, this gives one snapshot; for results that follow later changes,
        // use observeFebruaryEvents.
        return DbUtil.performBlocking(database, true, false, connection -> februaryEventsForLoad(year, mask, connection));
    }

    /**
     * Returns a LiveData from the invalidation tracker that runs februaryEventsForObserve on the
     * connection the lambda is handed, with year and mask fixed at call time.
     */
    @Override
    public LiveData observeFebruaryEvents(int year, int mask) {
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> februaryEventsForObserve(year, mask, connection));
    }

    /**
     * Reads the january column, with the mask tested bitwise.
     */
    @Override
    public List loadJanuaryEvents(int year, int mask) {
        // A negative january mask such as -1 matches every event whose january value is nonzero
        // for that year.
        return DbUtil.performBlocking(database, true, false, connection -> januaryEventsForLoad(year, mask, connection));
    }

    /**
     * Builds the november LiveData the same way as the other observe methods: both joined tables
     * listed, false passed through and the helper in a lambda.
     */
    @Override
    public LiveData observeNovemberEvents(int year, int mask) {
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> novemberEventsForObserve(year, mask, connection));
    }

    /**
     * Reads the june column, with the mask tested bitwise.
     */
    @Override
    public LiveData observeJuneEvents(int year, int mask) {
        // Year and mask are captured when this method runs; later changes to the caller's
        // variables do not reach the lambda.
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> juneEventsForObserve(year, mask, connection));
    }

    /**
     * Reads the august column. A zero mask matches no rows.
     */
    @Override
    public LiveData observeAugustEvents(int year, int mask) {
        // Uses augustEventsForObserve, whose comment explains how the statement is closed; every
        // helper shares that try and finally layout.
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> augustEventsForObserve(year, mask, connection));
    }

    /**
     * Reads the march column, with the mask tested bitwise.
     */
    @Override
    public LiveData observeMarchEvents(int year, int mask) {
        // This method itself only builds the lambda and passes it on; the march query runs when
        // the lambda is invoked.
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> marchEventsForObserve(year, mask, connection));
    }

    /**
     * Reads the july column, with the mask tested bitwise.
     */
    @Override
    public List loadJulyEvents(int year, int mask) {
        // The july mask and year reach julyEventsForLoad unchanged; the returned list is sorted by
        // time then id.
        return DbUtil.performBlocking(database, true, false, connection -> julyEventsForLoad(year, mask, connection));
    }

    /**
     * Observes january matches with the captured year and mask, built the same way as the other
     * eleven observe methods.
     */
    @Override
    public LiveData observeJanuaryEvents(int year, int mask) {
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> januaryEventsForObserve(year, mask, connection));
    }

    /**
     * Reads the july column, with the mask tested bitwise.
     */
    @Override
    public LiveData observeJulyEvents(int year, int mask) {
        // Each observe method pairs with a load method whose helper holds the same SQL, so
        // observeJulyEvents and loadJulyEvents give the same rows for the same data.
        return database.getInvalidationTracker().createLiveData(new String[]{
                "events",
                "event_dates"
        }, false, connection -> julyEventsForObserve(year, mask, connection));
    }
}
