/*
 * Schedules a PendingIntent to fire once at an absolute wall-clock time through the system alarm
 * service.
 */
package app.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import app.util.Asserts;

public class AlarmScheduler {

    public void schedule(Context context, long triggerAtMillis, PendingIntent operation) {

        AlarmManager manager = (AlarmManager)Asserts.requireNonNull(context.getSystemService(Context.ALARM_SERVICE));

        // RTC_WAKEUP reads triggerAtMillis as epoch milliseconds and wakes the device, and the
        // AllowWhileIdle variant lets the alarm fire during idle mode.
        manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
    }
}
