/*
 * Reads reminder settings from the default shared preferences: the daily reminder time, with 9:00
 * as the default, and the notification sound. setDefaultRingtone stores the system notification
 * sound only when no value is saved, and on Android O and later getRingtoneUri takes the sound
 * from ReminderNotification.getChannelSound instead.
 */
package pl.syrato.calendar.settings;

import app.reminder.ReminderNotification;

import app.util.TimeOfDay;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.preference.PreferenceManager;

import pl.syrato.calendar.R;

public abstract class ReminderPreferences {

	static void setDefaultRingtone(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		final String KEY_REMINDER_RINGTONE = context.getString(R.string.pref_reminderRingtone);
		if (!preferences.contains(KEY_REMINDER_RINGTONE)) {
			preferences.edit().putString(KEY_REMINDER_RINGTONE, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString()).apply();
		}
	}


	public static TimeOfDay getReminderTime(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// The time is stored as the int from TimeOfDay.toInt, and the default is converted the
		// same way, so a missing key reads as 9:00.
		return new TimeOfDay(preferences.getInt(
				context.getString(R.string.pref_reminderSchedule),
				ReminderPreferences.getDefaultReminderTime().toInt()));
	}

	static TimeOfDay getDefaultReminderTime() {
		return new TimeOfDay(9, 0);
	}


	public static Uri getRingtoneUri(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return ReminderNotification.getChannelSound(context);
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		String value = preferences.getString(context.getString(R.string.pref_reminderRingtone), null);
		// Before Android O a missing value falls back to the system notification sound.
		if (value != null) {
			return Uri.parse(value);
		} else {
			return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
	}


}
