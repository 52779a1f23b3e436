/*
 * Dialog fragment that lets the user pick how many times a series repeats, from 1 to 1023. The
 * rule and series dates come in the arguments Bundle built by createArguments and are read back in
 * onCreate. The host context must implement RepeatListener, which is told the outcome on both
 * confirm and cancel, with the series dates passed through unchanged.
 */
package recurrence;

import app.util.CalendarDate2;

import pl.syrato.calendar.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

public class RepeatCountDialog extends DialogFragment {
	public interface RepeatListener {
		void onRepeatChanged(RepeatRule repeat, CalendarDate2 seriesStart, CalendarDate2 seriesEnd);
	}

	/**
	 * Set in onAttach and cleared in onDetach, so it is non-null only while the dialog is
	 * attached.
	 */
	private RepeatListener listener;
	private RepeatRule repeatRule;
	private CalendarDate2 seriesStart;
	private CalendarDate2 seriesEnd;

	public RepeatCountDialog() {
	}


	/**
	 * Keys must match those read in onCreate. The end date key is left out when seriesEnd is null,
	 * so onCreate leaves seriesEnd null too.
	 */
	public static Bundle createArguments(RepeatRule repeatRule, CalendarDate2 seriesStart, CalendarDate2 seriesEnd) {
		Bundle ret = new Bundle();
		ret.putInt("repeat_flags", repeatRule.getBits());
		ret.putInt("series_start_date", seriesStart.toInt());
		if (seriesEnd != null) {
			ret.putInt("series_end_date", seriesEnd.toInt());
		}

		return ret;
	}


	@Override
	public void onDetach() {
		listener = null;
		super.onDetach();
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder b = new AlertDialog.Builder(getContext());
		b.setTitle(R.string.repeat_for);

		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_content_single_picker, null);
		NumberPicker picker = contentView.findViewById(R.id.number_picker);
		picker.setMinValue(1);
		// 1023 is the largest value that fits the 10-bit count field of RepeatRule; a rule with
		// count 0 shows as 1 because NumberPicker clamps to its range.
		picker.setMaxValue(1023);
		picker.setValue(repeatRule.getCount());
		b.setView(contentView);

		b.setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
			// Clearing focus commits a number typed into the picker's text field before getValue
			// reads it.
			picker.clearFocus();
			repeatRule.setCount(picker.getValue());
			listener.onRepeatChanged(repeatRule, seriesStart, seriesEnd);
		});

		return b.create();
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling still reports the rule exactly as it was loaded from the arguments.
		listener.onRepeatChanged(repeatRule, seriesStart, seriesEnd);
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the host does not implement RepeatListener.
		listener = (RepeatListener) context;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = requireArguments();

		repeatRule = new RepeatRule(args.getInt("repeat_flags"));
		seriesStart = new CalendarDate2(args.getInt("series_start_date"));

		if (args.containsKey("series_end_date")) {
			seriesEnd = new CalendarDate2(args.getInt("series_end_date"));
		}
	}

}
