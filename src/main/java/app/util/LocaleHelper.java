/*
 * Keeps the app's chosen locale in a static field and pushes it into the resource configuration
 * and the JVM default. initLocale must run first: it loads the saved language preference, or, if
 * there is none, picks the best entry from language_values for the system locale and saves it.
 * updateLocale compares the saved preference with the current locale; on a change it reapplies the
 * configuration and rebuilds the reminder channel and schedule. formatTime and is24HourFormat
 * format times with that same locale.
 */
package app.util;

import app.reminder.ReminderNotification;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import pl.syrato.calendar.R;
import pl.syrato.calendar.reminder.ReminderSetupWorker;

public abstract class LocaleHelper {
    /**
     * Set by initLocale from the saved preference, or else from the system locale; every other
     * method here reads it.
     */
    private static Locale currentLocale;

    public static boolean updateLocale(Context context) {
        Locale newLocale = Asserts.notNull(getSavedLocale(context));
        // Language and country must both match to count as unchanged; for example, a saved pl_PL
        // against a current pl with an empty country counts as a change.
        if (newLocale.getLanguage().equals(currentLocale.getLanguage())
                && Objects.equals(currentLocale.getCountry(), newLocale.getCountry()))
            return false;

        currentLocale = newLocale;
        applyConfiguration(context, context.getResources().getConfiguration());

        // The reminder channel and worker are rebuilt only on API 26 and above, where notification
        // channels exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ReminderNotification.createChannel(context, true);
            ReminderSetupWorker.enqueue(context, true);
        }
        return true;
    }

    private static Locale parseLocale(String localeId) {
        if (localeId == null)
            return null;

        // Splits on the underscore: "en_US" gives language en and country US, "de" gives an empty
        // country, and any parts past the second are dropped.
        String[] parts = localeId.split("_");
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "");
    }

    public static void ensurePreferenceValue(Context context, ListPreference listPreference) {
        // Stores the default_language string when the list has no value yet.
        if (listPreference.getValue() == null) {
            listPreference.setValue(context.getString(R.string.default_language));
        }
    }

    public static String formatTime(TimeOfDay time) {
        // The pattern follows is24HourFormat, so 14:05 shows as "14:05", or as "2:05 PM" in an
        // English 12-hour locale.
        SimpleDateFormat format =
                new SimpleDateFormat(is24HourFormat() ? "HH:mm" : "h:mm a", currentLocale);

        // Only hour and minute are set; date and seconds come from the current moment, which the
        // pattern never shows.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, time.getHour());
        calendar.set(Calendar.MINUTE, time.getMinute());

        return format.format(calendar.getTime());
    }

    private static Locale getSavedLocale(Context context) {
        return parseLocale(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.preference_key_language), null));
    }

    public static void initLocale(final Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        currentLocale = getSavedLocale(context);
        if (currentLocale != null) {
            applyConfiguration(context, configuration);
        } else {
            // Starts from the system locale and looks for the closest supported language.
            currentLocale = configuration.locale;

            String bestLocaleKey = null;
            Locale bestLocale = null;
            String[] availableLocales = resources.getStringArray(R.array.language_values);
            for (String languageId : availableLocales) {
                Locale locale = Asserts.notNull(parseLocale(languageId));

                if (!locale.getLanguage().equals(currentLocale.getLanguage()))
                    continue;

                // The first entry with the same language wins unless a later one also matches the
                // country; for example, system en_GB with values en, en_US, en_GB picks en_GB,
                // while system en_AU picks en.
                if (bestLocale == null || (!TextUtils.isEmpty(locale.getCountry())
                        && Objects.equals(locale.getCountry(), currentLocale.getCountry()))) {
                    bestLocale = locale;
                    bestLocaleKey = languageId;
                }
            }

            // Only the preference is saved; currentLocale keeps the system locale and no
            // configuration is applied on this path.
            if (bestLocaleKey != null) {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString(context.getString(R.string.preference_key_language), bestLocaleKey)
                        .apply();
            }
        }
    }

    public static boolean is24HourFormat() {
        DateFormat format = DateFormat.getTimeInstance(DateFormat.LONG, currentLocale);
        // Formats other than SimpleDateFormat are treated as 24-hour.
        if (!(format instanceof SimpleDateFormat))
            return true;

        String pattern = ((SimpleDateFormat) format).toPattern();
        // An H in the long time pattern marks a 0–23 hour field.
        return pattern.indexOf('H') >= 0;
    }

    public static Locale getLocale() {
        return currentLocale;
    }

    public static void refreshLocale(Context context) {
        applyConfiguration(context, context.getResources().getConfiguration());
    }

    private static void applyConfiguration(Context context, Configuration configuration) {
        if (currentLocale == null)
            return;

        // Skips the resource update when the configuration already has the same language and
        // country.
        if (currentLocale.getLanguage().equals(configuration.locale.getLanguage())
                && Objects.equals(currentLocale.getCountry(), configuration.locale.getCountry()))
            return;

        configuration.locale = currentLocale;
        // Keeps code that relies on Locale.getDefault in step with the resources.
        Locale.setDefault(currentLocale);
        Resources resources = context.getResources();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
