/*
 * Reports through LiveData whether rescheduling all reminders returned true, running that work at
 * most once per 30 minutes. loadOverdue first posts false, then either returns early when the last
 * run, stored as a timestamp in private preferences, was less than 30 minutes ago, or queues
 * ReminderManager.rescheduleAll on the executor, posts its result and stores the current time.
 * clearSchedule deletes that timestamp so the next loadOverdue runs again.
 */
package app.reminder;

import app.util.Asserts;
import app.util.CalendarDate;
import app.util.DateTime;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OverdueRemindersViewModel extends AndroidViewModel {

    private final MutableLiveData<Boolean> overdueLiveData = new MutableLiveData<>();

    private final Executor executor;

    public OverdueRemindersViewModel(Application application) {

        // The default executor runs tasks one after another on a single background thread, so
        // overlapping loads do not run at the same time.
        this(application, Executors.newSingleThreadExecutor());
    }

    /**
     * onCleared shuts the executor down only when it is an ExecutorService.
     */
    public OverdueRemindersViewModel(Application application, Executor executor) {
        super(application);

        this.executor = executor;
    }

    public static void clearSchedule(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("OverdueRemindersViewModel", Context.MODE_PRIVATE);
        prefs.edit().remove("show_show_reminders_time").apply();
    }

    public LiveData<Boolean> getOverdue() {
        return overdueLiveData;
    }

    public LiveData<Boolean> loadOverdue() {

        // Posted first so observers see false while the check runs and also when the run is
        // skipped.
        overdueLiveData.postValue(false);

        final Context context = getApplication();
        final SharedPreferences prefs = context.getSharedPreferences("OverdueRemindersViewModel", Context.MODE_PRIVATE);

        long lastReminderTime = prefs.getLong("show_show_reminders_time", 0);

        // 0 is the default for an absent key and means no earlier run; a run stored at 10:00 skips
        // every call until after 10:30.
        if (lastReminderTime > 0) {
            CalendarDate lastReminder = new CalendarDate(DateTime.fromLong(lastReminderTime));
            lastReminder.addField(Calendar.MINUTE, 30);

            if (lastReminder.isAfter(new CalendarDate())) {
                return overdueLiveData;
            }
        }

        // Holds the application context weakly; if it is gone when the task starts, nothing is
        // posted and no time is stored.
        final WeakReference<Context> contextWeakReference = new WeakReference<>(context);

        executor.execute(() -> {
            Context ctx = contextWeakReference.get();

            if (ctx == null) {
                return;
            }

            overdueLiveData.postValue(ReminderManager.getInstance().rescheduleAll(ctx));

            // Stored only after rescheduleAll returns, so a run that throws keeps the earlier
            // timestamp and the next load retries.
            prefs.edit().putLong("show_show_reminders_time", Asserts.requireNonNull(DateTime.toLong(new DateTime()))).apply();
        });

        return overdueLiveData;
    }

    /** A reschedule already started finishes; the thread then ends. */
    @Override
    protected void onCleared() {
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
    }
}
