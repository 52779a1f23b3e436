/*
 * Opens system settings screens for this app: notification, channel, battery saver, battery
 * optimization and the main settings screen. Each method starts an activity for a settings Intent
 * and returns once it starts. If no activity handles the Intent, it calls ToastHelper.showMessage
 * instead. Channel settings need API 26 or later and an existing channel, and they fall back to
 * the same message otherwise.
 */
package settings;

import app.util.ToastHelper;

import app.util.Asserts;
import app.util.CompatUtils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public abstract class SettingsIntents {
    public static void openAppNotificationSettings(final Context context) {
        final Intent intent = new Intent(CompatUtils.notificationSettingsAction);
        intent.putExtra(CompatUtils.appPackageExtra, context.getPackageName());
        // Below Android O the settings screen also receives the app uid next to the package name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        try {
            context.startActivity(intent);
            return;
        }
        catch (final ActivityNotFoundException ignored) { }
        ToastHelper.showMessage(context);
    }

    public static void openBatterySaverSettings(final Context context) {
        try {
            context.startActivity(new Intent("android.settings.BATTERY_SAVER_SETTINGS"));
            return;
        }
        catch (final ActivityNotFoundException ignored) { }
        ToastHelper.showMessage(context);
    }

    public static void openChannelSettings(final Context context, final String channelId) {
        // Notification channels exist only from Android O; older versions go straight to the
        // message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager nm = Asserts.requireNonNull(
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            final NotificationChannel channel = nm.getNotificationChannel(channelId);
            if (channel != null) {
                final Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
                try {
                    context.startActivity(intent);
                    return;
                }
                catch (final ActivityNotFoundException ignored) { }
            } else {
                // An unknown channelId is logged and then falls through to the message.
                Asserts.logError(null, "settings: no channel: ", channelId);
            }
        }
        ToastHelper.showMessage(context);
    }

    public static void openIgnoreBatteryOptimizationSettings(final Context context) {
        try {
            context.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
            return;
        }
        catch (final ActivityNotFoundException ignored) { }
        ToastHelper.showMessage(context);
    }

    public static void openSettings(final Context context) {
        try {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
            return;
        }
        catch (final ActivityNotFoundException ignored) { }
        ToastHelper.showMessage(context);
    }
}
