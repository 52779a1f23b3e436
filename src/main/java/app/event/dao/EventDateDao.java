/*
 * Data access for EventDates rows. Twelve per-month observe queries, keyed by year, give LiveData
 * for watching. The other methods insert, change, delete, count and load rows by event id and
 * year.
 */
package app.event.dao;

import app.events.update.EventDates;

import androidx.lifecycle.LiveData;

/**
 * The observe methods return raw `LiveData`, so callers must cast the values they receive. Writes
 * and direct loads work on `EventDates`.
 */
public interface EventDateDao {

    /**
     * Each observe method takes a year and watches the rows for the month in its name; the methods
     * are not declared in calendar order.
     */
    LiveData observeOctoberRows(int year);

    LiveData observeJuneRows(int year);
    
    LiveData observeAugustRows(int year);
    
    LiveData observeJulyRows(int year);

    LiveData observeMayRows(int year);
    
    LiveData observeJanuaryRows(int year);

    LiveData observeMarchRows(int year);

    LiveData observeSeptemberRows(int year);

    LiveData observeFebruaryRows(int year);

    LiveData observeDecemberRows(int year);

    LiveData observeNovemberRows(int year);

    LiveData observeAprilRows(int year);
    
    //==============================================================
    // DATA OPERATIONS
    //==============================================================

    long insert(EventDates row);
    /**
     * These take a whole EventDates row, so the row's fields pick which stored row is affected.
     */
    void delete(EventDates row);
    void update(EventDates row);

    /**
     * Removes rows of one event selected by year.
     */
    void deleteAfterYear(long eventId, int year);

    void deleteByEventId(long eventId);

    int countByEventId(long eventId);

    /**
     * Each load returns an array of rows.
     */
    EventDates[] loadByEventIdOrderedByYear(long eventId);

    EventDates[] loadByEventId(long eventId);

    EventDates[] loadByEventIdAndYear(long eventId, int year);
}
