package app.event.dao;

import app.events.update.MonthCounts;

import androidx.lifecycle.LiveData;

/**
 * The observe methods return raw `LiveData`, so callers must cast the values they receive. Writes
 * and direct loads work on `MonthCounts`.
 */
public interface ReminderDao {

    LiveData observeEventIds(int rFlags);

    LiveData observeTimes(int nextTimeHM);
    
    LiveData observeMessages(int futureEventDate);
    
    LiveData observeFlagsCount(int dummyParam);

    LiveData observeOffsets(int flags);
    
    LiveData observeDates(int flags);

    LiveData observeByFlag(int year);

    LiveData observeStatus(int dummyParam);

    LiveData observeWindows(int year);

    LiveData observeRepeatsByFlag(int year);

    LiveData observeSeriesByFlag(int year);

    LiveData observeRemindersByFlag(int year);
    
    //==============================================================
    // DATA OPERATIONS
    //==============================================================

    long insertReminderRow(MonthCounts reminder);
    void deleteReminder(MonthCounts reminder);
    void insertReminder(MonthCounts reminder);

    void setReminderFlags(long eventId, int year);

    void deleteReminders(long eventId);

    int countReminders(long eventId);

    MonthCounts[] loadReminders(long eventId);

    MonthCounts[] loadRemindersFor(long eventId);

    MonthCounts[] loadRemindersForYear(long eventId, int year);
}
