/*
 * A dialog for picking a note's time of day, or for marking the note as all day, which is reported
 * as a null time. The chosen value is kept in selectedTime and refreshed from the widgets by
 * readPickerTime before a toggle, a save or a report. The arguments or saved state supply "time",
 * which is missing for all day, and "picker_time", the picker's position, which is kept even while
 * all day. A cancel is reported like the positive button unless it came from the back key or
 * followed the negative button.
 */
package pl.syrato.calendar.notes;

import app.util.CompatUtils;
import app.util.TimeOfDay;
import app.util.LocaleHelper;
import pl.syrato.calendar.R;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class TimeDialogFragment extends DialogFragment {

    public interface TimeDialogListener {
        void onTimeSelected(TimeOfDay time);
    }

    /**
     * selectedTime is null while the all-day box is checked. negativeClicked and backPressed are
     * read only in onCancel.
     */
    private TimeDialogListener listener;
    private CheckBox allDayCheckBox;
    private boolean negativeClicked;
    private boolean backPressed;
    private TimePicker timePicker;
    private TimeOfDay selectedTime;

    @Override
    public void onAttach(@NonNull Context activity) {
        super.onAttach(activity);
        // If the host does not implement the listener, a positive click updates nothing outside
        // the dialog.
        if (activity instanceof TimeDialogListener) {
            listener = ((TimeDialogListener) activity);
        }
    }

    /**
     * A null time leaves out the time key. onCreateDialog then keeps selectedTime null and checks
     * the all-day box.
     */
    public static Bundle createArguments(TimeOfDay time) {
        Bundle arguments = new Bundle();
        if (time != null) {
            arguments.putInt("time", time.toInt());
        }
        return arguments;
    }

    private void readPickerTime() {
        if (allDayCheckBox.isChecked()) {
            selectedTime = null;
        } else {
            timePicker.clearFocus();
            selectedTime = new TimeOfDay(CompatUtils.getPickerHour(timePicker), CompatUtils.getPickerMinute(timePicker));
        }
    }

    /**
     * A non-null selectedTime overrides the given default. With no picker_time, no time and all
     * day, the picker is set to 9:00 and disabled.
     */
    private void applyTime(@Nullable TimeOfDay defaultTime) {
        if (selectedTime != null) {
            defaultTime = selectedTime;
        }
        if (defaultTime != null) {
            CompatUtils.setPickerHour(timePicker, defaultTime.getHour());
            CompatUtils.setPickerMinute(timePicker, defaultTime.getMinute());
        }
        boolean isAllDay = allDayCheckBox.isChecked();
        timePicker.setEnabled(!isAllDay);
        if (!isAllDay) {
            timePicker.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checking the box nulls selectedTime and disables the picker while keeping its value.
     * Unchecking reads the picker's value back into selectedTime and enables it.
     */
    private void onAllDayToggled() {
        readPickerTime();
        applyTime(selectedTime);
    }

    private void onPositiveClicked() {
        readPickerTime();
        if (listener != null) {
            listener.onTimeSelected(selectedTime);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // "time" is written only when not all day, while "picker_time" is always written, so the
        // picker position survives a restart even with all day checked.
        readPickerTime();
        if (selectedTime != null) {
            outState.putInt("time", selectedTime.toInt());
        }
        timePicker.clearFocus();
        outState.putInt("picker_time", new TimeOfDay(CompatUtils.getPickerHour(timePicker), CompatUtils.getPickerMinute(timePicker)).toInt());
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings("deprecation")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // On first creation the arguments stand in for saved state. They hold at most a time key,
        // so picker_time falls back to 9:00 unless a time is present.
        if (savedInstanceState == null) {
            savedInstanceState = requireArguments();
        }

        if (savedInstanceState.containsKey("time")) {
            selectedTime = new TimeOfDay(savedInstanceState.getInt("time"));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.dia_notes_hour);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_time_picker, null);
        timePicker = view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(LocaleHelper.is24HourFormat());
        allDayCheckBox = view.findViewById(R.id.allDayCheckBox);
        allDayCheckBox.setChecked(selectedTime == null);
        allDayCheckBox.setOnCheckedChangeListener((v, t) -> onAllDayToggled());
        builder.setView(view);
        builder.setPositiveButton(R.string.s_set, (d, i) -> this.onPositiveClicked());
        builder.setNegativeButton(R.string.dialog_cancel, (dialogInterface, i) -> this.negativeClicked = true);
        applyTime(savedInstanceState.containsKey("picker_time") ? new TimeOfDay(savedInstanceState.getInt("picker_time")) : new TimeOfDay(9, 0));
        builder.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                backPressed = true;
            }
            // Returning false lets the dialog still handle the back key as usual; the flag only
            // stops onCancel from reporting the time.
            return false;
        });
        return builder.create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // A cancel from an outside touch reaches this point with both flags false and is treated
        // as confirming the time.
        if (!negativeClicked && !backPressed) {
            onPositiveClicked();
        }
        super.onCancel(dialog);
    }
}
