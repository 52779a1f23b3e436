/*
 * Lets the user set the reminder schedule time and the reminder sound. Clicking the ringtone
 * preference works differently by platform: on Android O and later it hands off to the
 * notification channel's system settings, while earlier versions launch the system ringtone picker
 * and store the picked URI. If reading the ringtone title throws SecurityException,
 * updateRingtoneSummary sets permissionDenied, so the next click first asks for storage read
 * permission, and onPermissionResult reopens the picker once the title can be read.
 */
package pl.syrato.calendar.settings;

import app.reminder.ReminderNotification;
import app.util.Asserts;
import settings.SettingsIntents;
import settings.TimePreferenceDialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import pl.syrato.calendar.R;

public class ReminderSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Registered only below Android O and null otherwise; launchRingtonePicker returns on O and
     * later before it would use this launcher.
     */
    private final ActivityResultLauncher<Intent> ringtonePickerLauncher;
    /**
     * Registered as a field initializer so it exists before the fragment is created, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onPermissionResult);
    /**
     * Set to true only when reading the ringtone title throws SecurityException, and cleared only
     * when the permission is granted.
     */
    private boolean permissionDenied;

    public ReminderSettingsFragment() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            ringtonePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onRingtonePicked);
        } else {
            ringtonePickerLauncher = null;
        }
    }

    /**
     * A denial or null result changes nothing. On a grant, the summary is read again; if the title
     * still throws, permissionDenied is set again and the picker stays closed, so a further click
     * asks again rather than looping.
     */
    private void onPermissionResult(Boolean permissionGranted) {
        if (permissionGranted != null && permissionGranted) {
            permissionDenied = false;
            updateRingtoneSummary();
            if (!permissionDenied) {
                launchRingtonePicker();
            }
        }
    }

    private void launchRingtonePicker() {
        // On Android O and later the sound is not picked here: ReminderNotification.createChannel
        // and SettingsIntents.openChannelSettings are called for "reminder_notification", then the
        // hosting activity is finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Asserts.assertTrue(!permissionDenied);
            final Context context = requireContext();
            ReminderNotification.createChannel(context, false);
            SettingsIntents.openChannelSettings(context, "reminder_notification");
            requireActivity().finish();
            return;
        }

        // Pre-O only: request READ_EXTERNAL_STORAGE first; a granted result comes back through
        // onPermissionResult, which calls this method again.
        if (permissionDenied) {
            permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
            return;
        }

        // The picker starts on the stored ringtone, lists notification sounds with a default entry
        // but no silent entry, and uses the system default notification sound as that default.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                        ReminderPreferences.getRingtoneUri(requireContext()));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
        ringtonePickerLauncher.launch(intent);
    }

    /**
     * The stored ringtone changes only when the result is RESULT_OK and both the data intent and
     * the picked URI are non-null; cancelling leaves the preference untouched.
     */
    private void onRingtonePicked(final ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri != null) {
                    PreferenceManager.getDefaultSharedPreferences(requireContext())
                                     .edit()
                                     .putString(getString(R.string.pref_reminderRingtone), uri.toString())
                                     .apply();
                    updateRingtoneSummary();
                }
            }
        }
    }

    private void updateRingtoneSummary() {
        Preference prefRingtone = Asserts.notNull(findPreference(getString(R.string.pref_reminderRingtone)));

        final Context context = requireContext();
        // A null ringtone for the stored URI is shown with the silent title instead of a sound
        // name.
        Ringtone ringtone = RingtoneManager.getRingtone(context, ReminderPreferences.getRingtoneUri(context));
        String title;
        if (ringtone != null) {
            try {
                title = ringtone.getTitle(context);
            } catch (SecurityException e) {
                // The only place permissionDenied becomes true, which routes the next click to the
                // permission request.
                permissionDenied = true;
                title = getString(R.string.rationale_checkPermissionTemplate, getString(R.string.rationale_reminderRingtone));
            }
        } else {
            title = getString(R.string.prefTitle_ringtoneSilent);
        }
        prefRingtone.setSummary(title);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        final FragmentManager manager = getParentFragmentManager();
        // The tag check keeps a second time dialog from opening while one is already shown.
        if (manager.findFragmentByTag("time_dialog_fragment") != null) {
            // Don't open more than one dialog at a time
            return;
        }

        if (preference instanceof TimePreference) {
            TimePreferenceDialog dialog = TimePreferenceDialog.newInstance(preference.getKey());

            // The dialog targets this fragment so it can reach the preference by the key it was
            // given.
            dialog.setTargetFragment(this, 0);
            dialog.show(manager, "time_dialog_fragment");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Runs before the XML is inflated and before the summary below reads the ringtone URI.
        ReminderPreferences.setDefaultRingtone(requireContext());

        setPreferencesFromResource(R.xml.reminder_preferences, rootKey);

        Asserts.<Preference>notNull(findPreference(getString(R.string.pref_reminderSchedule)))
               .setSummaryProvider(TimePreference.SummaryProvider.getInstance());

        Asserts.<Preference>notNull(findPreference(getString(R.string.pref_reminderRingtone)))
               .setOnPreferenceClickListener(preference -> {
                   launchRingtonePicker();
                   return true;
               });

        // Sets the first summary, which on pre-O can also set permissionDenied before the first
        // click.
        updateRingtoneSummary();
    }
}
