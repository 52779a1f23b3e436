package pl.syrato.calendar.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

public class HolidaysSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onPause() {
        // Unregistered before super.onPause() to match the registration made after
        // super.onResume(), so the listener is held only between those two calls.
        PreferenceManager.getDefaultSharedPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(requireContext()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // HolidayPreferences.setDefaults runs before the screen is built, so updateSummary reads
        // values that already have their defaults.
        final Context context = getPreferenceManager().getContext();
        HolidayPreferences.setDefaults(context);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        HolidayPreferences.updateSummary(context, screen);
        setPreferenceScreen(screen);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        final Context context = requireContext();
        if (HolidayPreferences.isHolidayKey(context, key)) {
            // Only holiday keys refresh the summary, and getPreferenceScreen() can be null when no
            // screen is set yet.
            PreferenceScreen ps = getPreferenceScreen();
            if (ps != null) {
                HolidayPreferences.updateSummary(context, ps);
            }
        }
    }
}
