/*
 * Queues changes to notes and saves them one at a time. Each public update method first changes
 * the EventData it is given, then calls enqueue, and then calls processQueue. enqueue merges
 * repeated changes to the same event into a single queued wrapper. processQueue starts an
 * EventUpdateTask only when no other task is pending. It runs the task on a single-thread executor
 * and watches the task's progress. When the task ends, an observer clears pendingTask, copies a
 * new event id back to the event, refreshes the agenda widgets and starts the next update.
 * shareNotes stands apart and builds a send intent.
 */
package calendar;

import app.events.update.EventData;
import app.events.update.DeleteMode;
import app.events.update.EventUpdateTask;
import app.events.update.EventWrapper;

import app.reminder.ReminderScheduler;
import app.reminder.ReminderTime;

import app.util.LocaleHelper;

import app.util.Asserts;
import app.util.CalendarDate;
import app.util.CalendarDate2;
import app.util.DateTime;
import app.util.PlayStoreLinks;
import app.util.ProgressState;
import app.util.TimeOfDay;

import recurrence.RecurrenceIterator;
import recurrence.RepeatRule;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import pl.syrato.calendar.R;
import pl.syrato.calendar.notes.DayAgendaWidgetProvider;

public class NoteSyncManager {

    /**
     * Every static method works on this single instance's queue and pendingTask.
     */
    private static final NoteSyncManager INSTANCE = new NoteSyncManager();

    private final Executor executor;
    /**
     * Updates wait here in FIFO order until they are saved. processQueue takes them from the head
     * and enqueue adds them at the tail.
     */
    private final List<EventWrapper> queue;

    /**
     * This is non-null from the moment a task starts until its observer sees a non-zero stage.
     * While it is set, processQueue does nothing, so only one task runs at a time.
     */
    private EventUpdateTask pendingTask;


    public NoteSyncManager() {
        queue = new LinkedList<>();
        executor = Executors.newSingleThreadExecutor();
    }

    static void startNextUpdate(Context context) {

        processQueue(context);
    }

    /**
     * True when the reminder would fire at least 5 minutes from now. For a repeating event, the
     * first occurrence with such a reminder is enough.
     */
    private static boolean hasReminderAhead(Context context, CalendarDate2 startDate, EventData event) {
        ReminderScheduler scheduler = new ReminderScheduler(event);
        // The cutoff is the current time plus 5 minutes. Because isAfter is strict, a reminder
        // that falls exactly on the cutoff does not count.
        CalendarDate earliest = new CalendarDate();
        earliest.addField(Calendar.MINUTE, 5);
        DateTime now = earliest.toDateTime();

        // For repeating events any occurrence with a reminder that far ahead counts
        if (event.repeatFlags != null){
            // Walks the occurrences from the series start date to the series end date. A repeating
            // event must have a series start date.
            RecurrenceIterator iterator = new RecurrenceIterator(event.repeatFlags, Asserts.notNull(event.seriesStartDate), event.seriesEndDate);

            while (iterator.hasNext()) {
                DateTime reminder = scheduler.nextReminder(context, iterator.next());

                if (reminder.isAfter(now))
                    return true;
            }

            return false;
        } else {
            // A single event has only the reminder for startDate to check.
            return scheduler.nextReminder(context, startDate).isAfter(now);
        }
    }

    /**
     * This is the only entry point that passes a DeleteMode into the queue.
     */
    public static void scheduleUpdate(Context context, CalendarDate2 startDate, EventData updatedEvent, DeleteMode deleteMode) {
        enqueue(startDate, updatedEvent, false, deleteMode);
        processQueue(context);
    }

    /**
     * Returns at once if the queue is empty or a task is still running. Otherwise it removes the
     * head wrapper and starts saving it.
     */
    private static void processQueue(Context activity) {
        NoteSyncManager manager = INSTANCE;
        if (manager.queue.isEmpty()){
            return;
        }
        if (manager.pendingTask != null){
            return;
        }

        // The callback holds the application context only weakly, so a pending task does not keep
        // that context alive.
        WeakReference<Context> activityRef = new WeakReference<>(activity.getApplicationContext());
        EventWrapper wrapper = manager.queue.remove(0);

        // Once the event has a stored id, the copy being saved is given the same id, so the task
        // updates that record. The assertion requires that the copy has no id yet or has the same
        // one.
        if (wrapper.event.eventId != null){
            Asserts.assertTrue(wrapper.copy.eventId == null
                            || Objects.equals(wrapper.copy.eventId, wrapper.event.eventId));
            wrapper.copy.eventId = wrapper.event.eventId;
        }

        // The task gets the caller's context, while the callback uses the application context.
        manager.pendingTask = new EventUpdateTask(activity, wrapper);
        manager.pendingTask.getResult().observeForever(new Observer<ProgressState>() {
            @Override
            public void onChanged(ProgressState taskProgress) {
                // Stage 0 is ignored. Any other stage is treated as the end of the task.
                if (taskProgress.stage != 0){
                    // The observer is removed and pendingTask cleared before startNextUpdate, so
                    // processQueue can start the next task.
                    INSTANCE.pendingTask.getResult().removeObserver(this);
                    INSTANCE.pendingTask = null;

                    // A new event gets its id from the task through the copy. Writing the id back
                    // means later updates of the same EventData go to the stored record.
                    if (wrapper.event.eventId == null){
                        wrapper.event.eventId = wrapper.copy.eventId;
                    } else if (wrapper.copy.eventId != null) {
                        Asserts.assertTrue(wrapper.event.eventId.longValue() == wrapper.copy.eventId.longValue());
                    }

                    // If the context has been collected, the widgets are not refreshed and the
                    // queue waits until the next call to processQueue.
                    Context localActivity = activityRef.get();
                    if (localActivity != null) {
                        DayAgendaWidgetProvider.updateWidgets(localActivity);
                        startNextUpdate(localActivity);
                    }
                }
            }
        });

        manager.executor.execute(manager.pendingTask);
    }

    public static void addNote(Context context, CalendarDate2 startDate, EventData event) {
        // A new event with empty text is not queued. An event that already has an id is always
        // queued, even when its text is empty.
        if (event.eventId != null || !TextUtils.isEmpty(event.message)) {
            enqueue(startDate, event, false, null);
            processQueue(context);
        }
    }

    /**
     * If a queued wrapper's copy equals newEvent, the call is merged into that wrapper. startDate
     * replaces the queued date only when it is non-null, and setRepeat can only turn isNew on. The
     * deleteMode of a merged call is dropped.
     */
    private static void enqueue(CalendarDate2 startDate, EventData newEvent, boolean setRepeat, DeleteMode deleteMode) {
        // Merge with an already queued update of the same event
        for (EventWrapper wrapper : INSTANCE.queue) {
            if (wrapper.copy.equals(newEvent)) {
                if (startDate != null){
                    wrapper.date = startDate;
                }
                if (setRepeat) {
                    wrapper.isNew = true;
                }
                return;
            }
        }

        // Nothing queued matches, so a new wrapper is added at the tail.
        INSTANCE.queue.add(new EventWrapper(newEvent, startDate, setRepeat, deleteMode));
    }

    public static void updateText(Context context, CalendarDate2 startDate, EventData event, String newText) {
        // Empty text is stored as null. For example, a null message updated to "" returns with
        // nothing queued. A message "a" updated to "" becomes null and is queued.
        if (!Objects.equals(event.message, newText)) {
            if (TextUtils.isEmpty(newText)){
                if (event.message == null) {
                    return;
                }
                newText = null;
            }

            event.message = newText;
            enqueue(startDate, event, false, null);
            processQueue(context);

        }
    }

    /**
     * Returns false only when a new reminder was rejected because it falls too soon. The event is
     * queued in that case as well.
     */
    public static boolean updateReminder(Context context, CalendarDate2 startDate, EventData event, ReminderTime newReminder) {
        ReminderTime oldReminder = event.reminderFlags;
        boolean valid = true;

        // Two reminders count as unchanged when both are null or when their getValue results are
        // equal.
        if ((newReminder == null && oldReminder == null) || (newReminder != null && oldReminder != null && newReminder.getValue() == oldReminder.getValue())) {
            return true;
        }

        if (newReminder != null) {
            if (TextUtils.isEmpty(event.message)) {
                // An event without text cannot keep a reminder. newReminder is set to null so that
                // the block below clears any existing one.
                newReminder = null;
            } else {
                event.reminderFlags = newReminder;

                // A reminder that would not fire at least 5 minutes from now is not kept. The
                // event is still queued, and false is returned.
                valid = hasReminderAhead(context, startDate, event);
                if (!valid) {
                    event.reminderFlags = null;
                }

                enqueue(startDate, event, false, null);
            }
        }

        // Clears the reminder on an explicit removal and when a reminder was refused for an event
        // without text. A second enqueue of the same event merges with the first one.
        if (newReminder == null && event.reminderFlags != null){
            event.reminderFlags = null;
            enqueue(startDate, event, false, null);
        }

        processQueue(context);
        return valid;
    }

    /**
     * Enqueues with setRepeat true. If this merges into a queued wrapper, that wrapper's isNew
     * flag is set.
     */
    public static void updateRepeat(Context context, CalendarDate2 startDate, EventData event, RepeatRule newRepeat, CalendarDate2 seriesStartDate, CalendarDate2 seriesEndDate) {
        if (!Objects.equals(event.repeatFlags, newRepeat) ||
                !Objects.equals(event.seriesStartDate, seriesStartDate) ||
                !Objects.equals(event.seriesEndDate, seriesEndDate)) {
            event.repeatFlags = newRepeat;
            event.seriesStartDate = seriesStartDate;
            event.seriesEndDate = seriesEndDate;

            enqueue(startDate, event, true, null);
            processQueue(context);
        }
    }

    public static void updateTime(Context context, CalendarDate2 startDate, EventData event, TimeOfDay newTimeOfDay) {
        if (!Objects.equals(event.time, newTimeOfDay)) {
            event.time = newTimeOfDay;

            enqueue(startDate, event, false, null);
            processQueue(context);
        }
    }

    public static void shareNotes(Context context, CalendarDate2 selectedDay, List activeEvents) {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, LocaleHelper.getLocale());
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, so month 3 of selectedDay becomes 2 here.
        calendar.set(selectedDay.getYear(), selectedDay.getMonth() - 1, selectedDay.getDay());

        String date = dateFormat.format(calendar.getTime());
        String separator = System.lineSeparator();
        StringBuilder message = new StringBuilder();

        // The notes are joined by a blank line, a "---" line and another blank line. The message
        // text is appended as it is, even when it is null.
        for (EventData event : (List<EventData>) activeEvents) {
            if (message.length() > 0) {
                message.append(separator)
                        .append(separator)
                        .append("---")
                        .append(separator)
                        .append(separator);
            }
            message.append(event.message);
        }

        // After the notes comes a footer with the same separator, the invitation to other users
        // and the store link for this package.
        message.append(separator)
                .append(separator)
                .append("---")
                .append(separator)
                .append(context.getString(R.string.message_to_other_user, context.getString(R.string.app_name)))
                .append(separator)
                .append(PlayStoreLinks.webDetailsUri(context.getPackageName()));

        Intent intentSend = new Intent(Intent.ACTION_SEND);
        intentSend.setType("text/plain");
        intentSend.putExtra(Intent.EXTRA_SUBJECT, date);
        intentSend.putExtra(Intent.EXTRA_TEXT, message.toString());

        // The chooser lets the user pick the app that receives the text. The formatted date is
        // sent as the subject.
        context.startActivity(Intent.createChooser(intentSend, context.getString(R.string.action_share)));
    }
}
