package pl.syrato.calendar.events.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import app.calendar.CalendarDatabase;
import app.event.dao.EventDao;
import app.event.dao.EventDaoImpl;
import app.event.dao.EventDateDaoImpl;
import app.event.dao.EventQueryDao;
import app.event.dao.EventRangeQuery;
import app.event.dao.EventDateDao;
import app.schema.SchemaOpenHelper;
import db.tracker.TrackerDatabase;

/**
 * The notes database of the process: events and their event_dates rows in calendar.db, reached
 * through the DAOs.
 */
public final class EventsDatabase extends TrackerDatabase implements SchemaOpenHelper.CloseGuard {
    private static EventsDatabase instance;

    private final CalendarDatabase helper;

    private final EventDao eventDao = new EventDaoImpl(this);

    private final EventRangeQuery eventQueryDao = new EventQueryDao(this);

    private final EventDateDao eventDateDao = new EventDateDaoImpl(this);

    private EventsDatabase(Context context) {
        helper = CalendarDatabase.getInstance(context, this);
    }

    public static synchronized EventsDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new EventsDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public SQLiteOpenHelper getOpenHelper() {
        return helper;
    }

    /**
     * The DAOs use calendar.db for the life of the process, so it stays open.
     */
    @Override
    public boolean canClose() {
        return false;
    }

    /**
     * Rows of the events table.
     */
    public EventDao eventDao() {
        return eventDao;
    }

    /**
     * The events of one day, through their event_dates rows.
     */
    public EventRangeQuery eventQueryDao() {
        return eventQueryDao;
    }

    /**
     * Rows of the event_dates table.
     */
    public EventDateDao eventDateDao() {
        return eventDateDao;
    }
}
