package pl.syrato.calendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrato.database.DatabaseOpenHelper;

import app.calendar.CalendarDatabase;

/**
 * The open helper of the notes database (calendar.db) for a content provider: the one the app
 * shares, which closes only while the provider agrees, as its callbacks say.
 */
public final class NotesDatabaseFactory
{
    private NotesDatabaseFactory()
    {
    }

    public static SQLiteOpenHelper create(Context context, DatabaseOpenHelper.Callbacks callbacks)
    {
        return CalendarDatabase.getInstance(context, callbacks);
    }
}
