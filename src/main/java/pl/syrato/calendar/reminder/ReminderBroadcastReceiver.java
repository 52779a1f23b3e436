/*
 * Handles two broadcasts for reminders on a single background thread. The reminder alarm shows due
 * notifications and then reschedules all alarms; boot completion only makes sure the alarm is
 * armed. goAsync keeps the broadcast open until the background task finishes.
 */
package pl.syrato.calendar.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.reminder.ReminderManager;

/**
 * The reminder alarm shows the notifications that fell due and arms the next alarm; after a
 * reboot the alarm is armed again. The work runs off the main thread.
 */
public class ReminderBroadcastReceiver extends BroadcastReceiver {
    /**
     * One thread for all broadcasts, so a boot and an alarm arriving together are handled one
     * after the other, never at once.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Taken before the task runs, since the task outlives this call.
        Context appContext = context.getApplicationContext();
        String action = intent.getAction();
        // Once goAsync is called, finish must be called on every path, which the finally block
        // below guarantees.
        PendingResult result = goAsync();
        executor.execute(() -> {
            try {
                ReminderManager manager = ReminderManager.getInstance();
                if ("pl.syrato.calendar.action.REMINDER_ALARM".equals(action)) {
                    manager.showPendingNotifications(appContext);
                    manager.rescheduleAll(appContext);
                } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                    // Any other action does nothing, but the result is still finished.
                    manager.ensureAlarm(appContext);
                }
            } finally {
                result.finish();
            }
        });
    }
}
