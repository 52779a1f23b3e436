package app.events.update;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.event.dao.EventDao;
import app.event.dao.EventDateDao;
import app.reminder.ReminderManager;
import app.reminder.ReminderTime;
import app.util.Asserts;
import app.util.CalendarDate2;
import app.util.ProgressState;
import recurrence.RecurrenceIterator;
import recurrence.RepeatRule;

import java.lang.ref.WeakReference;

import pl.syrato.calendar.events.database.EventsDatabase;

/**
 * Saves one new or edited event off the main thread and reports its progress through LiveData.
 */
public class EventUpdateTask implements Runnable {

    private final WeakReference<Context> contextRef;
    private final EventWrapper request;
    private final MutableLiveData<ProgressState> result = new MutableLiveData<>();

    public EventUpdateTask(@NonNull Context context, @NonNull EventWrapper request) {
        // Only the application context is kept, and only weakly, so a queued task does not keep an
        // activity alive.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.request = request;

        // setValue is used here, so the task must be constructed on the main thread. run() posts
        // its states instead.
        this.result.setValue(new ProgressState(0, -1));
    }

    public final LiveData<ProgressState> getResult() {
        return result;
    }

    private void saveEvent(@NonNull Context context) {
        EventsDatabase db = EventsDatabase.getInstance(context);
        EventDao eventDao = db.eventDao();

        EventData data = request.copy;
        if (data.eventId != null) {

            // An empty message deletes the whole series, whatever delete mode the request carries.
            DeleteMode deleteMode = (TextUtils.isEmpty(data.message)) ? DeleteMode.DELETE_SERIES : request.deleteMode;

            final boolean forceDeleteDates;

            // Delete modes apply only to events that already existed. For a new event, date rows
            // are cleared because isNew is true.
            if (deleteMode != null && !request.isNew) {
                switch (deleteMode) {
                case DELETE_SERIES:
                    forceDeleteDates = true;
                    break;
                case DELETE_INSTANCE:
                case DELETE_FOLLOWING:
                    // When no date rows remain after the removal, the event is deleted as a
                    // whole series.
                    if (deleteOccurrences(context, deleteMode)) {
                        deleteMode = DeleteMode.DELETE_SERIES;
                    }
                    forceDeleteDates = false;
                    break;
                default:
                    forceDeleteDates = false;
                }
            }
            else {
                forceDeleteDates = request.isNew;
            }

            if (forceDeleteDates) {
                db.eventDateDao().deleteByEventId(request.copy.eventId);
            }

            if (deleteMode == DeleteMode.DELETE_SERIES) {
                eventDao.delete(request.copy);
                // With the id cleared, the reminder notification below and saveEventDates in run()
                // are both skipped.
                request.copy.eventId = null;
            }
            else {
                if (eventDao.update(request.copy) == 0) {
                    // The update touched no row, so the event is inserted again under the same id.

                    Asserts.assertTrue(eventDao.countById(request.copy.eventId) == 0);
                    Asserts.assertTrue(eventDao.insert(request.copy) == request.copy.eventId);
                    // Marked new so that run() rebuilds the date rows for the reinserted
                    // event.
                    request.isNew = true;
                }
            }
        }
        else {
            // isNew makes run() write date rows for the id returned by the insert.
            request.isNew = true;
            data.eventId = eventDao.insert(data);

            Asserts.assertTrue(request.copy.eventId != 0);
        }
    }

    /**
     * Clears flags in the rows of the start date's year: one day for DELETE_INSTANCE, or that day
     * through the year end for DELETE_FOLLOWING. Returns true only when the event has no date
     * rows left.
     */
    private boolean deleteOccurrences(@NonNull Context context, @NonNull DeleteMode deleteMode) {
        Asserts.assertTrue(deleteMode == DeleteMode.DELETE_INSTANCE || deleteMode == DeleteMode.DELETE_FOLLOWING);
        EventDateDao eventDateDao = EventsDatabase.getInstance(context).eventDateDao();

        long eventId = Asserts.notNull(request.copy.eventId);
        CalendarDate2 startDate = Asserts.notNull(request.date);
        EventDates[] rows = eventDateDao.loadByEventIdAndYear(eventId, startDate.getYear());

        boolean unused = true;
        for (EventDates row : rows) {
            if (deleteMode == DeleteMode.DELETE_INSTANCE) {
                row.removeFlag(startDate.getMonth(), startDate.getDay());
            }
            else {
                // Clear the rest of the start month and every later month of the year.
                int month = startDate.getMonth();
                // Days up to 31 are cleared in the start month, whatever that month's length.
                for (int day = startDate.getDay(); day <= 31; day += 1) {
                    row.removeFlag(month, day);
                }
                while (month + 1 <= 12) {
                    month += 1;
                    row.setFlags(month, 0);
                }
            }
            // A row with no flags left is deleted rather than stored.
            if (row.isEmpty()) {
                eventDateDao.delete(row);
            }
            else {
                eventDateDao.update(row);
                unused = false;
            }
        }
        if (deleteMode == DeleteMode.DELETE_FOLLOWING) {
            eventDateDao.deleteAfterYear(eventId, startDate.getYear());
        }
        // Both checks are needed because emptied loaded rows can coexist with rows of other years.
        return (unused && eventDateDao.countByEventId(eventId) == 0);
    }

    /**
     * Writes date rows: one per calendar year for a repeating event, or a single one-day row
     * otherwise.
     */
    private void saveEventDates(@NonNull Context context) {
        EventDateDao eventDateDao = EventsDatabase.getInstance(context).eventDateDao();
        if (request.copy.repeatFlags != null) {
            Asserts.assertTrueWithInfo(request.copy.seriesStartDate != null, "202110121621:0: t=", CalendarDate2.toInteger(request.copy.seriesStartDate), " rmf=", ReminderTime.toLong(request.copy.reminderFlags), " rpf=", RepeatRule.toNullableInt(request.copy.repeatFlags), " sed=", CalendarDate2.toInteger(request.copy.seriesEndDate));

            RecurrenceIterator iterator = new RecurrenceIterator(request.copy.repeatFlags, Asserts.notNull(request.copy.seriesStartDate), request.copy.seriesEndDate);

            EventDates row = null;
            while (iterator.hasNext()) {
                CalendarDate2 date = iterator.next();
                // A change of year flushes the current row. For example, occurrences on 30 Dec
                // 2021 and 6 Jan 2022 give two rows.
                if (row != null && row.year != date.getYear()) {
                    eventDateDao.insert(row);
                    row = null;
                }
                if (row == null) {
                    row = new EventDates(request.copy.eventId, date.getYear());
                }
                row.addFlag(date.getMonth(), date.getDay());
            }

            // The last year's row is written after the loop, so the iterator must have yielded at
            // least one date.
            Asserts.assertTrueWithInfo(row != null, "202110121621:1");
            eventDateDao.insert(Asserts.notNull(row));
        }
        else {
            // One-time event, create a single date row covering one day.

            Asserts.assertTrueWithInfo(request.date != null, "202110121621:2");
            CalendarDate2 date2 = Asserts.notNull(request.date);
            EventDates row = new EventDates(request.copy.eventId, date2.getYear(), date2.getMonth(), date2.getDay());
            eventDateDao.insert(row);
        }
    }

    @Override
    public void run() {
        Context context = contextRef.get();
        // If the context has already been collected, state 2 is reported and nothing is saved.
        if (context == null) {
            result.postValue(new ProgressState(2, 0));
            return;
        }

        saveEvent(context);

        final Long eventId = request.copy.eventId;
        // Date rows are rebuilt only for new or reinserted events that were not deleted.
        if (request.isNew && eventId != null) {
            saveEventDates(context);
        }
        // Deleted events have a null id at this point and get no reminder notification.
        if (eventId != null && request.copy.reminderFlags != null) {
            ReminderManager.getInstance().scheduleForEvent(context, request.copy);
        }
        result.postValue(new ProgressState(1, 100));
    }
}
