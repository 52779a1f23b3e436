/*
 * Shows the advanced settings screen by inflating the advanced_preferences XML resource into this
 * preference fragment, under the given root key.
 */
package pl.syrato.calendar.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import pl.syrato.calendar.R;

public class AdvancedSettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.advanced_preferences, rootKey);
    }
}
