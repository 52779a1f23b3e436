/*
 * Tests EventsDatabase on the real calendar.db file through its DAOs: event and date create, read,
 * update and delete, the twelve monthly day queries in list and LiveData form, and migrations from
 * version 1 and version 4. runTasksInline makes Room's background work and main-thread posts run
 * at once on the test thread. As a result, a LiveData value is already current right after a
 * write, and the tests can read getValue directly. forgetDatabase restores the default executor
 * and drops the shared instance, so each test opens its own calendar.db. The helpers make a
 * reminder event, activate a LiveData, and list a table's columns or the database's tables.
 */
package pl.syrato.calendar.events.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;

import app.calendar.EventDatesTable;
import app.calendar.EventsTable;
import app.event.dao.EventDao;
import app.event.dao.EventRangeQuery;
import app.event.dao.EventDateDao;
import app.events.update.EventData;
import app.events.update.EventDates;
import app.reminder.ReminderTime;
import app.schema.CreateTableStatement;
import app.util.TimeOfDay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BiFunction;

import pl.syrato.calendar.notes.Notes;

/**
 * The notes database on a real calendar.db: the DAOs, the live queries and the migrations.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Background queries and posted values run at once, on the test thread. */
    @Before
    public void runTasksInline() {
        // isMainThread returns true so that LiveData's main-thread checks pass when values are set
        // from these inline tasks.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override public void executeOnDiskIO(Runnable runnable) { runnable.run(); }
            @Override public void postToMainThread(Runnable runnable) { runnable.run(); }
            @Override public boolean isMainThread() { return true; }
        });
    }

    /** The database is one per process; each test has its own application and files. */
    @After
    public void forgetDatabase() throws Exception {
        // Setting the delegate to null restores the default executor for later tests.
        ArchTaskExecutor.getInstance().setDelegate(null);
        Notes.forgetDatabase();
    }

    private static EventData event(String message) {
        // Having a reminder is what makes this event appear in getReminderEvents, while the plain
        // event does not.
        return new EventData(null, TimeOfDay.fromInt(93000000), message, new ReminderTime(5L), null, null, null);
    }

    private static <T> T observed(LiveData<T> liveData) {
        // An active observer makes the LiveData run its query; with the inline executor, the value
        // is already set when getValue is read.
        liveData.observeForever(value -> { });
        return liveData.getValue();
    }

    private static String columns(SQLiteDatabase db, String table) {
        // A query with no filter still returns column names in table order, even when the table is
        // empty.
        try (Cursor cursor = db.query(table, null, null, null, null, null, null)) {
            return String.join(",", cursor.getColumnNames());
        }
    }

    @Test
    public void eventsAreInsertedReadUpdatedAndDeleted() {
        EventDao dao = EventsDatabase.getInstance(context).eventDao();
        EventData dentist = event("Dentist");
        dentist.eventId = dao.insert(dentist);
        EventData plain = new EventData(null, null, "Plain", null, null, null, null);
        plain.eventId = dao.insert(plain);
        assertEquals(1, dao.countById(dentist.eventId));
        assertArrayEquals(new EventData[]{dentist, plain}, dao.get());
        assertArrayEquals(new EventData[]{dentist}, dao.getReminderEvents());

        dentist.message = "Doctor";
        // update returns the number of changed rows: 1 here, and 0 after the row has been deleted.
        assertEquals(1, dao.update(dentist));
        assertEquals(dentist, dao.get()[0]);
        dao.delete(dentist);
        assertEquals(0, dao.countById(dentist.eventId));
        assertEquals(0, dao.update(dentist));
        assertArrayEquals(new EventData[]{plain}, dao.get());
    }

    @Test
    public void eventDatesAreInsertedReadUpdatedAndDeleted() {
        EventsDatabase db = EventsDatabase.getInstance(context);
        long id = db.eventDao().insert(event("Birthday"));
        EventDateDao dao = db.eventDateDao();
        EventDates y2025 = new EventDates(id, 2025, 3, 5);
        EventDates y2024 = new EventDates(id, 2024, 3, 5);
        y2025.rowId = dao.insert(y2025);
        y2024.rowId = dao.insert(y2024);
        // Rows come back in year order, although 2025 was inserted first.
        assertArrayEquals(new EventDates[]{y2024, y2025}, dao.loadByEventIdOrderedByYear(id));
        assertArrayEquals(new EventDates[]{y2025}, dao.loadByEventIdAndYear(id, 2025));

        // Adds 31 December to the 2024 row; the reread row must equal the changed object.
        y2024.addFlag(12, 31);
        dao.update(y2024);
        assertArrayEquals(new EventDates[]{y2024}, dao.loadByEventIdAndYear(id, 2024));
        // Removes the years after 2024, here the 2025 row, and keeps 2024 itself.
        dao.deleteAfterYear(id, 2024);
        assertArrayEquals(new EventDates[]{y2024}, dao.loadByEventId(id));
        dao.delete(y2024);
        assertEquals(0, dao.countByEventId(id));

        dao.insert(new EventDates(id, 2026, 1, 1));
        dao.insert(new EventDates(id, 2027, 1, 1));
        assertEquals(2, dao.countByEventId(id));
        dao.deleteByEventId(id);
        assertEquals(0, dao.countByEventId(id));
    }

    /** Each month's pair of day queries, in the order NoteWidgetFactory and NoteListAdapter use. */
    @Test
    public void notesOfOneDayComeAsListAndAsLiveData() {
        EventsDatabase db = EventsDatabase.getInstance(context);
        EventRangeQuery query = db.eventQueryDao();
        List<BiFunction<Integer, Integer, List>> loads = Arrays.asList(query::loadJanuaryEvents,
                query::loadFebruaryEvents, query::loadMarchEvents, query::loadAprilEvents,
                query::loadMayEvents, query::loadJuneEvents, query::loadJulyEvents,
                query::loadAugustEvents, query::loadSeptemberEvents, query::loadOctoberEvents,
                query::loadNovemberEvents, query::loadDecemberEvents);
        List<BiFunction<Integer, Integer, LiveData>> observes = Arrays.asList(query::observeJanuaryEvents,
                query::observeFebruaryEvents, query::observeMarchEvents, query::observeAprilEvents,
                query::observeMayEvents, query::observeJuneEvents, query::observeJulyEvents,
                query::observeAugustEvents, query::observeSeptemberEvents, query::observeOctoberEvents,
                query::observeNovemberEvents, query::observeDecemberEvents);
        // Every month's note is on the 5th, so this one flag value is used in each month's column.
        int day5 = EventDates.bitFor(5);
        for (int month = 1; month <= 12; month++) {
            EventData note = event("Note " + month);
            note.eventId = db.eventDao().insert(note);
            db.eventDateDao().insert(new EventDates(note.eventId, 2024, month, 5));
            List<EventData> expected = Collections.singletonList(note);
            assertEquals(expected, loads.get(month - 1).apply(2024, day5));
            assertEquals(expected, observed(observes.get(month - 1).apply(2024, day5)));
            // The same month with a different day flag, or the same day in 2023, must return
            // nothing.
            assertTrue(loads.get(month - 1).apply(2024, EventDates.bitFor(6)).isEmpty());
            assertTrue(loads.get(month - 1).apply(2023, day5).isEmpty());
        }
    }

    @Test
    public void monthRowsRerunAfterWritesToEventDates() {
        EventsDatabase db = EventsDatabase.getInstance(context);
        long id = db.eventDao().insert(event("Ski trip"));
        LiveData<List<EventDates>> january = db.eventDateDao().observeJanuaryRows(2024);
        assertTrue(observed(january).isEmpty());

        EventDates row = new EventDates(id, 2024, 1, 9);
        row.rowId = db.eventDateDao().insert(row);
        assertEquals(Collections.singletonList(row), january.getValue());
        // Moving the row's flag from 9 January to 1 February makes it drop out of the January rows
        // once the update reruns the query.
        row.removeFlag(1, 9);
        row.addFlag(2, 1);
        db.eventDateDao().update(row);
        assertTrue(january.getValue().isEmpty());
    }

    @Test
    public void liveQueriesRerunOnlyAfterWritesToTheirTables() {
        EventsDatabase db = EventsDatabase.getInstance(context);
        EventData dentist = event("Dentist");
        dentist.eventId = db.eventDao().insert(dentist);
        db.eventDateDao().insert(new EventDates(dentist.eventId, 2024, 3, 5));
        LiveData<List<EventData>> notes = db.eventQueryDao().observeMarchEvents(2024, EventDates.bitFor(5));
        LiveData<List<EventDates>> march = db.eventDateDao().observeMarchRows(2024);
        // Each observer counts its deliveries: one when it starts, then one for every rerun of its
        // query.
        int[] runs = new int[2];
        notes.observeForever(value -> runs[0]++);
        march.observeForever(value -> runs[1]++);

        dentist.message = "Doctor";
        db.eventDao().update(dentist);
        assertEquals("Doctor", notes.getValue().get(0).message);
        // Updating events reruns the notes query, which reads events, but not the March rows,
        // which read only event_dates: counts 2 and 1. A plain read reruns neither.
        assertArrayEquals(new int[]{2, 1}, runs);
        db.eventDao().get();
        assertArrayEquals(new int[]{2, 1}, runs);
    }

    @Test
    public void newCalendarDbGetsTheSchema() {
        SQLiteDatabase db = EventsDatabase.getInstance(context).getOpenHelper().getReadableDatabase();
        assertEquals(context.getDatabasePath("calendar.db").getPath(), db.getPath());
        // Version 5 is the schema a new file must get, with the columns in this order.
        assertEquals(5, db.getVersion());
        assertEquals("id,time,message,reminder_flags,repeat_flags,series_start_date,series_end_date", columns(db, "events"));
        assertEquals("id,event_id,year," + String.join(",", EventDatesTable.months), columns(db, "event_dates"));
    }

    @Test
    public void version1NotesBecomeEventsWithTheirDates() {
        SQLiteDatabase v1 = context.openOrCreateDatabase("calendar.db", 0, null);
        v1.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY, message TEXT NOT NULL, reminder_time BIGINT)");
        // In version 1, each note's _id is its date; the checks expect 20240305 to become 5 March
        // 2024 and 20231231 to become 31 December 2023.
        v1.execSQL("INSERT INTO notes VALUES (20240305, 'Dentist', NULL), (20231231, 'Party', 1704045600000)");
        v1.setVersion(1);
        v1.close();

        EventsDatabase db = EventsDatabase.getInstance(context);
        List<EventData> march5 = db.eventQueryDao().loadMarchEvents(2024, EventDates.bitFor(5));
        List<EventData> december31 = db.eventQueryDao().loadDecemberEvents(2023, EventDates.bitFor(31));
        assertEquals("Dentist", march5.get(0).message);
        assertEquals(null, march5.get(0).reminderFlags);
        assertEquals("Party", december31.get(0).message);
        // The old reminder_time in milliseconds becomes a ReminderTime built from the same Date,
        // and a NULL value stays null.
        assertEquals(new ReminderTime(new Date(1704045600000L)), december31.get(0).reminderFlags);
        EventDates[] dates = db.eventDateDao().loadByEventIdOrderedByYear(march5.get(0).eventId);
        assertEquals(1, dates.length);
        assertEquals(new EventDates(march5.get(0).eventId, 2024, 3, 5).monthFlags3, dates[0].monthFlags3);
        assertEquals(2, db.eventDao().get().length);
        // After the migration only events and event_dates remain; the old notes table is gone.
        assertEquals("events,event_dates", tables(db.getOpenHelper().getReadableDatabase()));
    }

    @Test
    public void version4RowsKeepTheirKeysUnderTheNewName() {
        SQLiteDatabase v4 = context.openOrCreateDatabase("calendar.db", 0, null);
        // Builds the version-4 tables from today's CREATE statements, with the first key column
        // renamed from id to _id.
        v4.execSQL(new CreateTableStatement(new EventsTable()).toString().replace("(id ", "(_id "));
        v4.execSQL(new CreateTableStatement(new EventDatesTable()).toString().replace("(id ", "(_id "));
        v4.execSQL("INSERT INTO events (_id, message) VALUES (7, 'Dentist')");
        // Row 3 belongs to event 7 in 2024; 16 in the third month field is the March flag value
        // that loadMarchEvents is given below.
        v4.execSQL("INSERT INTO event_dates VALUES (3, 7, 2024, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0)");
        v4.setVersion(4);
        v4.close();

        EventsDatabase db = EventsDatabase.getInstance(context);
        assertEquals(Long.valueOf(7), ((EventData) db.eventQueryDao().loadMarchEvents(2024, 16).get(0)).eventId);
        // The migration keeps the old key values, 7 for the event and 3 for the date row, under
        // the new column name.
        assertEquals(Long.valueOf(3), db.eventDateDao().loadByEventIdOrderedByYear(7)[0].rowId);
        SQLiteDatabase sqlite = db.getOpenHelper().getReadableDatabase();
        assertEquals("events,event_dates", tables(sqlite));
        // After the tables are rebuilt, event_dates' foreign key must still point at events.
        try (Cursor keys = sqlite.rawQuery("PRAGMA foreign_key_list(event_dates)", null)) {
            keys.moveToFirst();
            assertEquals("events", keys.getString(keys.getColumnIndex("table")));
        }
    }

    private static String tables(SQLiteDatabase db) {
        // Lists user tables in rowid order; android_metadata and sqlite_sequence are left out, so
        // only the app's own tables are compared.
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence') ORDER BY rowid", null)) {
            StringBuilder names = new StringBuilder();
            while (cursor.moveToNext()) {
                names.append(names.length() > 0 ? "," : "").append(cursor.getString(0));
            }
            return names.toString();
        }
    }
}
