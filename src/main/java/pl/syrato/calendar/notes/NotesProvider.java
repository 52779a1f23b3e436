/*
 * Content provider over the notes SQLite database with the tables events and event_dates under one
 * fixed authority. Static helpers build table and single-row URIs from that authority and
 * tableNames. NotesDatabaseFactory supplies the database helper, and an initialized flag tracks
 * whether it exists since the last shutdown.
 */
package pl.syrato.calendar.notes;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.syrato.content.SqliteContentProvider;
import com.syrato.database.DatabaseOpenHelper;
import com.syrato.database.Query;

import pl.syrato.calendar.db.NotesDatabaseFactory;

public class NotesProvider extends SqliteContentProvider implements DatabaseOpenHelper.Callbacks
{
    /**
     * Order matters: index 0 backs the event URIs, index 1 the event-date URIs.
     */
    private static final String[] tableNames = {"events", "event_dates"};

    public static Uri getEventUri(long id)
    {
        return buildItemUri("pl.syrato.calendar.content.notesprovider", tableNames[0], id);
    }

    public static Uri getQueryUri(Query query)
    {
        return buildQueryUri("pl.syrato.calendar.content.notesprovider", query);
    }

    public static Uri getEventDateUri(long id)
    {
        return buildItemUri("pl.syrato.calendar.content.notesprovider", tableNames[1], id);
    }

    public static Uri getEventsUri()
    {
        return buildTableUri("pl.syrato.calendar.content.notesprovider", tableNames[0]);
    }

    public static Uri getEventDatesUri()
    {
        return buildTableUri("pl.syrato.calendar.content.notesprovider", tableNames[1]);
    }

    @Override
    protected String getAuthority()
    {
        return "pl.syrato.calendar.content.notesprovider";
    }

    @Override
    protected SQLiteOpenHelper createDatabaseHelper()
    {
        SQLiteOpenHelper helper = NotesDatabaseFactory.create(getContext(), this);
        // Set only after the factory returns, so the flag stays false if creation throws.
        initialized = true;
        return helper;
    }

    @Override
    protected String[] getTableNames()
    {
        return tableNames;
    }

    private boolean initialized;

    @Override
    public boolean isInitialized()
    {
        return initialized;
    }

    @Override
    public void shutdown()
    {
        // Cleared before the base shutdown runs, so isInitialized already reports false during
        // teardown.
        initialized = false;
        super.shutdown();
    }
}
