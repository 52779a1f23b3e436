/*
 * Re-arms the reminder alarm through WorkManager. enqueue schedules a single run under one unique
 * name, so at most one such run waits at a time, and doWork calls ReminderManager.ensureAlarm with
 * the application context.
 */
package pl.syrato.calendar.reminder;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.reminder.ReminderManager;

/**
 * Re-arms the reminder alarm in the background and shows reminders that fell due meanwhile.
 */
public class ReminderSetupWorker extends Worker {

    public ReminderSetupWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * With replace, a run still queued is replaced by this one; otherwise that run is kept.
     */
    public static void enqueue(Context context, boolean replace) {
        // The unique name ties every call together: REPLACE cancels the waiting run in favour of
        // the new request, while KEEP drops the new request.
        WorkManager.getInstance(context).enqueueUniqueWork("ReminderSetupWorker",
                replace ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP,
                new OneTimeWorkRequest.Builder(ReminderSetupWorker.class).build());
    }

    @NonNull
    @Override
    public Result doWork() {
        ReminderManager.getInstance().ensureAlarm(getApplicationContext());
        // Always reports success, so WorkManager never retries this run.
        return Result.success();
    }
}
