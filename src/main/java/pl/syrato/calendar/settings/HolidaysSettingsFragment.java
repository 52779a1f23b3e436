package pl.syrato.calendar.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

public class HolidaysSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void O0() {
        // Unregistered before super.O0() to match the registration made after super.T0(), so the
        // listener is held only between those two calls.
        PreferenceManager.getDefaultSharedPreferences(D1()).unregisterOnSharedPreferenceChangeListener(this);
        super.O0();
    }

    @Override
    public void T0() {
        super.T0();
        PreferenceManager.getDefaultSharedPreferences(D1()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // HolidayPreferences.setDefaults runs before the screen is built, so updateSummary reads
        // values that already have their defaults.
        final Context context = a2().c();
        HolidayPreferences.setDefaults(context);
        PreferenceScreen screen = a2().a(context);
        HolidayPreferences.updateSummary(context, screen);
        m2(screen);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        final Context context = D1();
        if (HolidayPreferences.isHolidayKey(context, key)) {
            // Only holiday keys refresh the summary, and b2() can be null when no screen is set
            // yet.
            PreferenceScreen ps = b2();
            if (ps != null) {
                HolidayPreferences.updateSummary(context, ps);
            }
        }
    }
}
