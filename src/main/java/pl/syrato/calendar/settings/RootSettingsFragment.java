/*
 * Builds the top settings screen from the preferences XML, then fills in values that the XML
 * cannot hold: localized weekday names for the first-day-of-week list, a live holidays summary,
 * theme binding and a language value.
 */
package pl.syrato.calendar.settings;

import app.settings.SettingsUtils;
import app.util.LocaleHelper;
import app.util.Asserts;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.syrato.libcalendar.CalendarSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import pl.syrato.calendar.R;

public class RootSettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);

        final Context context = requireContext();

        // -- pref_firstDayOfWeek --

        ListPreference pref = Asserts.requireNonNull(findPreference(getString(R.string.pref_firstDayOfWeek)));
        SimpleDateFormat dtf = new SimpleDateFormat("E", LocaleHelper.getLocale());
        // getWeekdays returns full day names indexed by Calendar constants, so index 0 is empty
        // and Monday is at Calendar.MONDAY.
        String[] values = dtf.getDateFormatSymbols().getWeekdays();

        // Only two entries, Monday then Sunday, are shown.
        pref.setEntries(new String[] { values[Calendar.MONDAY],
                values[Calendar.SUNDAY] });
        // With no stored value, the list falls back to CalendarSettings.getFirstDayOfWeek.
        if (pref.getValue() == null) {
            pref.setValue(String.valueOf(CalendarSettings.getFirstDayOfWeek(context)));
        }

        // -- pref_holidays --

        Preference holidays = Asserts.notNull(findPreference(getString(R.string.pref_holidays)));
        // The lambda runs each time the summary is shown, so it follows holiday changes without a
        // listener here.
        holidays.setSummaryProvider(preference -> HolidayPreferences.getSummary(context));

        SettingsUtils.bindListPreference(context, Asserts.notNull(findPreference(getString(R.string.pref_theme))));

        // -- language --

        ListPreference language = Asserts.notNull(findPreference(getString(R.string.pref_language)));
        LocaleHelper.ensurePreferenceValue(context, language);
    }
}
