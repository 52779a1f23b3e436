/*
 * Dialog fragment that edits a TimePreference with a TimePicker. onCreate takes the time from the
 * preference or from saved state, and onBindDialogView sets the picker to that hour and minute,
 * using a 24-hour view when the locale calls for it. On a positive close, the picker's hour and
 * minute are stored only if the preference's change listener accepts them. onCreate must run
 * before binding or saving, because both read the time field.
 */
package settings;

import app.util.LocaleHelper;

import app.util.CompatUtils;
import app.util.TimeOfDay;

import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.PreferenceDialogFragmentCompat;

import pl.syrato.calendar.R;
import pl.syrato.calendar.settings.TimePreference;

public class TimePreferenceDialog extends PreferenceDialogFragmentCompat {
    private TimePicker timePicker;
    private TimeOfDay time;

    private TimePreference getTimePreference() {
        return (TimePreference) getPreference();
    }

    public static TimePreferenceDialog newInstance(final String key) {
        final TimePreferenceDialog fragment = new TimePreferenceDialog();
        final Bundle b = new Bundle(1);
        // The preference key goes under "key", which PreferenceDialogFragmentCompat reads to find
        // its preference in getPreference.
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as one int under the same key that onCreate reads back after recreation.
        outState.putInt("TimePreferenceDialog.time", this.time.toInt());
    }

    @Override
    protected void onBindDialogView(final View view) {
        super.onBindDialogView(view);
        this.timePicker = view.findViewById(R.id.edit_time);
        this.timePicker.setIs24HourView(LocaleHelper.is24HourFormat());
        CompatUtils.setPickerHour(this.timePicker, this.time.getHour());
        CompatUtils.setPickerMinute(this.timePicker, this.time.getMinute());
    }
    
    @Override
    public void onDialogClosed(final boolean positiveResult) {
        if (positiveResult) {
            final TimeOfDay picker_time = new TimeOfDay(
                    CompatUtils.getPickerHour(this.timePicker),
                    CompatUtils.getPickerMinute(this.timePicker));
            final TimePreference preference = getTimePreference();
            // The value is saved only when the change listener returns true; otherwise the old
            // time stays.
            if (preference.callChangeListener(picker_time)) {
                preference.setTime(picker_time);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            this.time = getTimePreference().getTime();
        }
        else {
            this.time = new TimeOfDay(savedInstanceState.getInt("TimePreferenceDialog.time"));
        }
    }
}
