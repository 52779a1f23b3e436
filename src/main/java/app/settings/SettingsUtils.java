/*
 * Reads the theme preference from the default shared preferences and applies it. getTheme returns
 * the stored value, or the light value when none is stored. The is-checks compare that value with
 * the theme strings, and applyTheme sets the activity style and the alert-dialog style from the
 * dark check. Any value other than dark, including an unknown one, gets the light styles.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;

import dialog.AlertDialogs;

import pl.syrato.calendar.R;

/**
 * The theme setting: a list preference under R.string.pref_theme whose value is one of
 * R.array.theme_values. Without a stored value the light theme applies.
 */
public abstract class SettingsUtils {

    private static String getTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_theme), context.getString(R.string.theme_light));
    }

    public static boolean isLightTheme(Context context) {
        // A stored value that matches neither string makes both isLightTheme and isDarkTheme
        // false.
        return context.getString(R.string.theme_light).equals(getTheme(context));
    }

    public static boolean isDarkTheme(Context context) {
        return context.getString(R.string.theme_dark).equals(getTheme(context));
    }

    /**
     * Gives the activity the chosen theme and the dialogs the matching one; called before the
     * activity's content is made.
     */
    public static void applyTheme(Activity activity) {
        boolean dark = isDarkTheme(activity);
        // setTheme takes effect only for views inflated afterwards, so the order of calls matters.
        activity.setTheme(dark ? R.style.AppTheme_Dark : R.style.AppTheme);
        AlertDialogs.setThemeResId(dark ? android.R.style.Theme_Material_Dialog_Alert : android.R.style.Theme_Material_Light_Dialog_Alert);
    }

    /**
     * Shows the chosen entry as the preference's summary.
     */
    public static void bindListPreference(Context context, ListPreference preference) {
        // The shared provider shows the entry for the current value, and ListPreference updates
        // the summary when the value changes.
        preference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
    }
}
