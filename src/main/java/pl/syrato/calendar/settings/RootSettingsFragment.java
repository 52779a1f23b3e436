package pl.syrato.calendar.settings;

import app.settings.SettingsUtils;
import app.util.LocaleHelper;
import app.util2.Asserts;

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

        final Context context = D1();

        // -- pref_firstDayOfWeek --

        ListPreference pref = Asserts.requireNonNull(findPreference(Z(R.string.pref_firstDayOfWeek)));
        // getWeekdays() is indexed by Calendar constants and element 0 is empty, so
        // values[Calendar.MONDAY] is values[2] and values[Calendar.SUNDAY] is values[1]. Only
        // these two days are offered, Monday first.
        SimpleDateFormat dtf = new SimpleDateFormat("E", LocaleHelper.getLocale());
        String[] values = dtf.getDateFormatSymbols().getWeekdays();

        pref.T0(new String[] { values[Calendar.MONDAY],
                values[Calendar.SUNDAY] });
        // With no value, the day from CalendarSettings is used, turned into a string because list
        // values are strings.
        if (pref.Q0() == null) {
            pref.W0(String.valueOf(CalendarSettings.getFirstDayOfWeek(context)));
        }

        // -- pref_holidays --

        Preference holidays = Asserts.notNull(findPreference(Z(R.string.pref_holidays)));
        // Computed on every request, so holiday changes show without rebuilding this screen.
        holidays.y0(preference -> HolidayPreferences.getSummary(context));

        SettingsUtils.bindListPreference(context, Asserts.notNull(findPreference(Z(2131755276))));

        // -- language --

        ListPreference language = Asserts.notNull(findPreference(Z(R.string.pref_language)));
        LocaleHelper.ensurePreferenceValue(context, language);
    }
}
