package app.event.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * All results are raw `List` or `LiveData`, so element types are not checked at compile time and
 * callers must cast. Most load methods have an observe counterpart with the same parameters.
 */
public interface EventRangeQuery {

    // ========== AGGREGATED SUMMARIES ==========

    List loadMonthSummary(int monthFlags, int year);
    LiveData observeMonthSummary(int monthFlags, int year);

    List loadWeekSummary(int weekFlags, int year);
    LiveData observeWeekSummary(int weekFlags, int year);

    List loadDaySummary(int dateYmd, int dayFlags);
    LiveData observeDaySummary(int dateYmd, int dayFlags);

    List loadYearSummary(int year, int dateOrTimeAsHM);
    LiveData observeYearEvents(int year, int dateOrTimeAsHM);

    List loadAllSummaries(int year, int dateOrTimeAsHM);
    LiveData observeAllSummaries(int year, int dateOrTimeAsHM);

    // ========== FULL EVENT LISTING ==========

    List loadEventsByRange(int dateYmd1, int dateYmd2);

    LiveData observeEventsByRange(int dateYmd1, int dateYmd2);

    List loadEventsOnDay(int dateYmd, int dayFlags);

    List loadEventsOnWeek(int weekFlags, int year);

    List loadEventsOnMonth(int monthFlags, int year);

    /**
     * Unlike most pairs, this one does not match its observe counterpart: it takes `(dayFlags,
     * declMode)`, while `observeUpcomingEvents` takes `(dateYmd, timeHm)`.
     */
    List loadUpcomingEvents(int dayFlags, int declMode);

    LiveData observeUpcomingEvents(int dateYmd, int timeHm);

    List loadPastEvents(int dateYmd, int timeHm);

    LiveData observePastEvents(int dateYmd, int timeHm);

    LiveData observeCurrentEvents(int dayFlags, int declMode);

    LiveData observeFutureEvents(int dayFlags, int declMode);

    // ========== RECENT/OVERDUE EVENTS ==========

    List loadYearEvents(int dateYmd, int time);

    LiveData observeRecentEvents(int dateYmd, int time);

    LiveData observeOverdueEvents(int dateYmd, int time);

}
