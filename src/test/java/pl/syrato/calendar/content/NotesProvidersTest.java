/*
 * Reaches NotesProvider and the days-with-notes provider through the application's
 * ContentResolver, so the URIs and authorities must match the manifest. insertNote writes an
 * events row and then one event_dates row that has a single day flag. messages and notesOn read
 * the results back as comma-joined text or as a list of ids. The tests cover create, read, update
 * and delete on notes, inclusive date ranges, ranges across the new year, and the limit on range
 * length. closeDatabase shuts the provider down after each test.
 */
package pl.syrato.calendar.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.calendar.EventDatesTable;
import app.events.update.EventDates;

import com.syrato.database.Query;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import pl.syrato.calendar.notes.NotesProvider;

/**
 * Both providers as the manifest registers them, reached through the ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesProvidersTest {
    /**
     * A range is added after this base as two yyyymmdd dates joined by a slash, for example
     * "20240310/20240520".
     */
    private static final String DAYS = "content://pl.syrato.calendar.content.dayswithnotesprovider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** calendar.db's helper is one per process; each test has its own files. */
    @After
    public void closeDatabase() {
        // Shutting the local provider down closes calendar.db for the next test;
        // try-with-resources releases the client afterwards.
        try (ContentProviderClient notes = resolver.acquireContentProviderClient(NotesProvider.getEventsUri())) {
            notes.getLocalContentProvider().shutdown();
        }
    }

    /**
     * Only the chosen month's column gets the day flag and the other eleven months get 0. The id
     * is parsed from the URI that the insert returns.
     */
    private long insertNote(String message, int year, int month, int day) {
        ContentValues event = new ContentValues();
        event.put("message", message);
        long id = ContentUris.parseId(resolver.insert(NotesProvider.getEventsUri(), event));
        ContentValues date = new ContentValues();
        date.put("event_id", id);
        date.put("year", year);
        for (int m = 1; m <= 12; m++) {
            date.put(EventDatesTable.months[m - 1], m == month ? EventDates.bitFor(day) : 0);
        }
        resolver.insert(NotesProvider.getEventDatesUri(), date);
        return id;
    }

    private List<Long> notesOn(String range) {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = resolver.query(Uri.parse(DAYS + range), null, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(cursor.getColumnIndexOrThrow("event_id")));
            }
        }
        return ids;
    }

    private String messages(Uri uri) {
        StringBuilder messages = new StringBuilder();
        // The rows are sorted by id, so notes appear in insertion order.
        try (Cursor cursor = resolver.query(uri, new String[]{"message"}, null, null, "id")) {
            while (cursor.moveToNext()) {
                messages.append(messages.length() > 0 ? "," : "").append(cursor.getString(0));
            }
        }
        return messages.toString();
    }

    @Test
    public void notesProviderQueriesInsertsUpdatesAndDeletes() {
        long dentist = insertNote("Dentist", 2024, 3, 5);
        long party = insertNote("Party", 2024, 3, 9);
        assertEquals("Dentist,Party", messages(NotesProvider.getEventsUri()));
        assertEquals("Party", messages(NotesProvider.getEventUri(party)));
        // The query URI carries the table, the selection and its argument; "D%" matches only
        // Dentist.
        assertEquals("Dentist", messages(NotesProvider.getQueryUri(new Query("events", "message LIKE ?", "D%"))));

        ContentValues doctor = new ContentValues();
        doctor.put("message", "Doctor");
        assertEquals(1, resolver.update(NotesProvider.getEventUri(dentist), doctor, null, null));
        assertEquals("Doctor,Party", messages(NotesProvider.getEventsUri()));
        // The dentist's date row is deleted by a selection on event_id before the event itself is
        // deleted through its own URI.
        assertEquals(1, resolver.delete(NotesProvider.getEventDatesUri(), "event_id = ?", new String[]{"" + dentist}));
        assertEquals(1, resolver.delete(NotesProvider.getEventUri(dentist), null, null));
        assertEquals("Party", messages(NotesProvider.getEventsUri()));
        // A path the provider does not know, here "notes", is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> messages(Uri.parse("content://pl.syrato.calendar.content.notesprovider/notes")));
    }

    /** Range ends are inclusive; a range over the new year is split into its two years. */
    @Test
    public void daysWithNotesProviderAnswersTheNotesInARange() {
        insertNote("Before", 2024, 3, 9);
        long first = insertNote("First", 2024, 3, 10);
        long middle = insertNote("Middle", 2024, 4, 30);
        long last = insertNote("Last", 2024, 5, 20);
        insertNote("After", 2024, 5, 21);
        long newYear = insertNote("New year", 2025, 1, 1);
        insertNote("Last year", 2023, 12, 25);
        // Both ends are included, so 10 March and 20 May count while 9 March and 21 May do not.
        assertEquals(List.of(first, middle, last), notesOn("20240310/20240520"));
        // 20 Dec 2024 to 5 Feb 2025 finds only the 1 January note; the note of 25 Dec 2023 lies
        // outside the range.
        assertEquals(List.of(newYear), notesOn("20241220/20250205"));
    }

    @Test
    public void rangesOfMoreThanThreeMonthsAreRefused() {
        // The three accepted ranges each span exactly three calendar months, two of them across
        // the new year.
        notesOn("20240101/20240331");
        notesOn("20241101/20250131");
        notesOn("20241201/20250228");
        // Each refused range reaches into a fourth calendar month: 1 April, then October to
        // January, then November to February, then December 2023 to January 2025.
        assertThrows(IllegalArgumentException.class, () -> notesOn("20240101/20240401"));
        assertThrows(IllegalArgumentException.class, () -> notesOn("20241031/20250101"));
        assertThrows(IllegalArgumentException.class, () -> notesOn("20241101/20250201"));
        assertThrows(IllegalArgumentException.class, () -> notesOn("20231201/20250101"));
    }
}
