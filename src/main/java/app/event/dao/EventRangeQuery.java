package app.event.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * All results are raw `List` or `LiveData`, so element types are not checked at compile time and
 * callers must cast. Each method returns the events whose event_dates row for the year has a day of
 * its month in the mask; every month has a load and an observe method.
 */
public interface EventRangeQuery {

    List loadJuneEvents(int year, int mask);
    LiveData observeMayEvents(int year, int mask);

    List loadNovemberEvents(int year, int mask);
    LiveData observeAprilEvents(int year, int mask);

    List loadDecemberEvents(int year, int mask);
    LiveData observeSeptemberEvents(int year, int mask);

    List loadAprilEvents(int year, int mask);
    LiveData observeOctoberEvents(int year, int mask);

    List loadJulyEvents(int year, int mask);
    LiveData observeMarchEvents(int year, int mask);

    List loadMayEvents(int year, int mask);

    LiveData observeDecemberEvents(int year, int mask);

    List loadOctoberEvents(int year, int mask);

    List loadMarchEvents(int year, int mask);

    List loadAugustEvents(int year, int mask);

    List loadFebruaryEvents(int year, int mask);

    LiveData observeFebruaryEvents(int year, int mask);

    List loadJanuaryEvents(int year, int mask);

    LiveData observeNovemberEvents(int year, int mask);

    LiveData observeJuneEvents(int year, int mask);

    LiveData observeAugustEvents(int year, int mask);

    List loadSeptemberEvents(int year, int mask);

    LiveData observeJanuaryEvents(int year, int mask);

    LiveData observeJulyEvents(int year, int mask);

}
