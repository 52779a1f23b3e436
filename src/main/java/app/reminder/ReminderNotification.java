/*
 * Posts and cancels the system notification for one event's reminder on a given date. Tapping the
 * notification opens a back stack rooted at DayActivity, and NoteActivity is added on top unless a
 * resource flag asks for the day view. On Android O and later, every notification goes through the
 * "reminder_notification" channel, which show creates on demand and other callers can rebuild with
 * createChannel.
 */
package app.reminder;

import app.events.update.EventData;

import app.util.LocaleHelper;

import app.util.Asserts;
import app.util.CalendarDate2;
import app.util.TimeOfDay;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.text.DateFormat;
import java.util.Calendar;

import pl.syrato.calendar.R;
import pl.syrato.calendar.notes.DayActivity;
import pl.syrato.calendar.notes.NoteActivity;
import pl.syrato.calendar.settings.ReminderPreferences;

/**
 * Notification ids are the event id cast to int, so show and cancel address the same
 * notification. Ids equal in their low 32 bits share one notification.
 */
public class ReminderNotification {

  private final CalendarDate2 date;
  private final EventData event;

  /**
   * The event id must be set, because show and cancel derive the notification id from it.
   */
  public ReminderNotification(CalendarDate2 date, EventData event) {
    Asserts.assertTrue(event.eventId != null);
    this.date = date;
    this.event = event;
  }

  private static Uri getDefaultSound() {
    return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
  }

  /**
   * Falls back to the default sound only when the channel does not exist yet; an existing channel
   * with no sound yields null.
   */
  public static Uri getChannelSound(Context context) {
    NotificationManager manager = Asserts.requireNonNull(
      (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    NotificationChannel notificationChannel = manager.getNotificationChannel(
      "reminder_notification");

    if (notificationChannel != null)
      return notificationChannel.getSound();

    return getDefaultSound();
  }

  public static void createChannel(Context context, boolean overwriteExisting) {
    NotificationManager notificationManager =
      Asserts.requireNonNull((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    NotificationChannel notificationChannel =
      notificationManager.getNotificationChannel("reminder_notification");

    // Without overwriteExisting, an existing channel is left untouched.
    if (!overwriteExisting && notificationChannel != null)
      return;

    // When a channel is rebuilt, its current sound carries over; a first-time channel gets the
    // default notification sound.
    Uri sound = notificationChannel != null ?
      notificationChannel.getSound() : getDefaultSound();

    NotificationChannel channel = new NotificationChannel("reminder_notification",
      context.getString(R.string.reminder_notification_channel_name),
      NotificationManager.IMPORTANCE_HIGH);

    channel.setDescription(
      context.getString(R.string.reminder_notification_channel_description));
    channel.enableLights(true);
    channel.setLightColor(Color.BLUE);
    // Private visibility hides the message text on a secure lock screen.
    channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

    AudioAttributes.Builder builder = new AudioAttributes.Builder();
    // Audibility-enforced asks the system to play the sound even when it might otherwise be muted.
    builder.setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED);
    builder.setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT);

    channel.setSound(sound, builder.build());
    // The pattern has no initial delay, then vibrates 100 ms, pauses 250 ms and vibrates 125 ms.
    channel.setVibrationPattern(new long[]{0, 100, 250, 125});
    // A non-empty pattern switches vibration on, and the assertion checks that.
    Asserts.assertTrue(channel.shouldVibrate());

    notificationManager.createNotificationChannel(channel);
  }

  public void cancel(Context context) {
    int id = (int) Asserts.notNull(event.eventId).longValue();

    NotificationManager notificationManager = Asserts.requireNonNull(
      (NotificationManager) context.getSystemService(
        Context.NOTIFICATION_SERVICE));

    notificationManager.cancel(id);
  }

  void show(Context context) {
    long eventId = Asserts.notNull(event.eventId);

    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);

    // Set activity stack start from DayActivity

    taskStackBuilder.addParentStack(DayActivity.class);

    Context applicationContext = context.getApplicationContext();

    boolean showDayInsteadOfEvent =
      applicationContext.getResources().getBoolean(R.bool.calendar_show_day);

    // The event id goes to DayActivity only in day mode, where it is the last screen in the stack.
    Long eventIdForDay = !showDayInsteadOfEvent ? null : eventId;

    // DayActivity is the first intent
    taskStackBuilder.addNextIntent(
      DayActivity.createIntent(applicationContext, date, eventIdForDay));

    if (!showDayInsteadOfEvent) {
      Intent intent = NoteActivity.createIntent(applicationContext, event, date);
      intent.setAction(Intent.ACTION_VIEW);

      // Data URI carrying the event id
      intent.setData(Uri.fromParts("id", Long.toString(eventId), null));

      taskStackBuilder.addNextIntent(intent);
    }

    PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0,
      PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

    DateFormat dateFormat = DateFormat.getDateInstance(
      DateFormat.LONG, LocaleHelper.getLocale());

    NotificationCompat.Builder builder;

    // The channel must exist before a channel-based builder is used, so it is created here without
    // touching an existing one.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Make sure the channel exists.
      createChannel(applicationContext, false);

      builder = new NotificationCompat.Builder(applicationContext, "reminder_notification");

    } else {
      builder = new NotificationCompat.Builder(applicationContext);
    }

    Calendar calendar = Calendar.getInstance();
    // Subtracting 1 maps the date's month to Calendar's zero-based month. The time of day stays at
    // "now", which the date-only title ignores.
    calendar.set(date.getYear(), date.getMonth() - 1, date.getDay());

    builder.setContentIntent(pendingIntent);
    builder.setContentTitle(dateFormat.format(calendar.getTime()));

    String message = event.message;
    TimeOfDay time = event.time;

    // With a time set, the text reads as the formatted time, a space, and the message; all-day
    // events show the message alone.
    if (time != null)
      message = LocaleHelper.formatTime(time) + " " + message;

    builder.setContentText(message);
    builder.setSmallIcon(R.drawable.ic_notification);
    builder.setSound(ReminderPreferences.getRingtoneUri(applicationContext));
    builder.setCategory("event");

    final Notification notification = builder.build();
    // FLAG_NO_CLEAR keeps the reminder from being removed by a clear-all.
    notification.flags |= Notification.FLAG_NO_CLEAR;

    NotificationManager notificationManager = Asserts.requireNonNull(
      (NotificationManager) applicationContext.getSystemService(
        Context.NOTIFICATION_SERVICE));

    // Reusing the same id replaces an earlier notification for this event instead of stacking a
    // new one.
    notificationManager.notify((int) eventId, notification);
  }

}
