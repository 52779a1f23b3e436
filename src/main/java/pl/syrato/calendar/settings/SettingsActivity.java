/*
 * Hosts the settings fragments in one container and records which preference keys change while it
 * is open. Each change is added once to a sorted key array, which is put back into the activity
 * result as "changed_prefs" with RESULT_OK after every change and kept across recreation.
 * Preferences that name a fragment swap it in on the back stack, built through a factory that
 * knows the four settings fragments.
 */
package pl.syrato.calendar.settings;

import permission.PermissionActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import java.util.Arrays;

import pl.syrato.calendar.R;

public class SettingsActivity extends PermissionActivity implements
        PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Keys of the settings changed here, returned in the "changed_prefs" result extra.
     */
    private String[] changedPrefs = new String[0];

    /**
     * The result is reset after each change, so the activity can finish at any time and still
     * return the current key list.
     */
    private void setChangedPrefsResult() {
        Intent data = new Intent();
        data.putExtra("changed_prefs", changedPrefs);
        setResult(Activity.RESULT_OK, data);
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        String fragment = pref.getFragment();
        if (fragment == null) {
            // Returning false leaves preferences without a fragment to their default handling.
            return false;
        }

        // Instantiate the new Fragment
        final ClassLoader cl = getClassLoader();
        // Goes through the FragmentFactory installed in onCreate, so known settings fragments are
        // created directly.
        Fragment f = getFragmentFactory().instantiate(cl, fragment);
        f.setArguments(pref.getExtras());

        // Replace the existing Fragment with the new Fragment
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.controlPanel, f, "settings_fragment")
            .addToBackStack(null /* name */)
            .commit();
        return true;
    }

    @Override
    public boolean navigateUpTo(Intent upIntent) {
        // Up behaves as Back, popping the fragment back stack before leaving the activity.
        onBackPressed();
        return true;
    }

    private class FragmentFactory extends BaseFragmentFactory {

        @Override
        public Fragment instantiate(ClassLoader classLoader, String className) {
            if (className.equals(RootSettingsFragment.class.getName())) {
                return new RootSettingsFragment();
            } else if (className.equals(AdvancedSettingsFragment.class.getName())) {
                return new AdvancedSettingsFragment();
            } else if (className.equals(HolidaysSettingsFragment.class.getName())) {
                return new HolidaysSettingsFragment();
            } else if (className.equals(ReminderSettingsFragment.class.getName())) {
                return new ReminderSettingsFragment();
            } else {
                // Any other class name falls back to the base factory.
                return super.instantiate(classLoader, className);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which may recreate saved fragments and would otherwise
        // use the default factory.
        getSupportFragmentManager().setFragmentFactory(new FragmentFactory());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Up is shown so that navigateUpTo, which acts as Back, can fire.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState != null) {
            changedPrefs = savedInstanceState.getStringArray("changed_prefs");
        }
        // Set at once so that even with no changes the result is RESULT_OK with an empty or
        // restored array.
        setChangedPrefsResult();

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment savedFragment = fragmentManager.findFragmentByTag("settings_fragment");
        // Only when nothing was restored, so recreation does not add a second root fragment on top
        // of the saved one.
        if (savedFragment == null) {
            fragmentManager.beginTransaction().add(R.id.controlPanel, RootSettingsFragment.class, null, "settings_fragment").commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("changed_prefs", changedPrefs);
    }

    @Override
    protected void onPause() {
        // Keys are recorded only between onResume and onPause.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // binarySearch needs a sorted array, which the sort after each append keeps; a key already
        // present is skipped, so each key appears once.
        if (Arrays.binarySearch(changedPrefs, key) >= 0) {
            return;
        }

        changedPrefs = Arrays.copyOf(changedPrefs, changedPrefs.length + 1);
        changedPrefs[changedPrefs.length - 1] = key;
        // For example, ["a", "c"] plus "b" becomes ["a", "c", "b"], then sorts to ["a", "b", "c"].
        Arrays.sort(changedPrefs);
        setChangedPrefsResult();
    }
}
