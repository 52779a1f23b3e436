package app.event.dao;

import app.events.update.EventData;

public interface EventDao {

    // ========== INSERT ==========

    long insert(EventData event);

    // ========== UPDATE ==========

    int countById(long eventId);

    /**
     * Returns an int. `countById` is grouped with update so callers can check that the id exists
     * first.
     */
    int update(EventData event);

    // ========== DELETE ==========

    void delete(EventData event);

    // ========== QUERY ALL ==========

    /**
     * Returns all events that have reminder flags set.
     */
    EventData[] getReminderEvents();

    /**
     * Returns every event, unlike `getReminderEvents`.
     */
    EventData[] get();

}
