package app.event.dao;

import app.events.update.Reminder;

import androidx.lifecycle.LiveData;

/**
 * The observe methods return raw `LiveData`, so callers must cast the values they receive. Writes
 * and direct loads work on `Reminder`.
 */
public interface ReminderDao {

    LiveData observeEventIds(int rFlags);

    LiveData observeTimes(int nextTimeHM);
    
    LiveData observeMessages(int futureEventDate);
    
    LiveData observeFlagsCount(int dummyParam);

    LiveData observeOffsets(int flags);
    
    LiveData observeDates(int flags);

    LiveData observeReminders(int reminderMode);

    LiveData observeStatus(int dummyParam);

    LiveData observeUpcomingReminders(int date);

    LiveData observePastReminders(int date);

    LiveData observeRepeatingReminders(int flags);

    LiveData observeReminderCount(int flags);
    
    //==============================================================
    // DATA OPERATIONS
    //==============================================================

    long insertReminder(Reminder reminder);
    void deleteReminder(Reminder reminder);
    void updateReminder(Reminder reminder);

    void setFlags(long eventId, int flags);

    void deleteByEventId(long eventId);

    int countByEventId(long eventId);

    Reminder[] loadReminders(long eventId);

    Reminder[] loadRemindersAfter(long time);

    /**
     * Overload of `loadReminders(long)` that adds an int `flags` argument. Passing two arguments
     * selects this version.
     */
    Reminder[] loadReminders(long eventId, int flags);
}
