/*
 * Date picker dialog fragment that edits either the start or the end date of a repeat series,
 * chosen by a DateType in the arguments. onCreate reads back the rule and dates that
 * createArguments stored. onDateSet then adjusts the other date and the rule to fit the picked day
 * before it reports to the host, which must implement DateListener. Cancelling reports the values
 * unchanged.
 */
package recurrence;

import app.util.Asserts;
import app.util.CalendarDate;
import app.util.CalendarDate2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.syrato.libcalendar.CalendarSettings;

import java.util.Calendar;

public class SeriesDateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	public interface DateListener {
		void onSeriesChanged(RepeatRule repeatRule, CalendarDate2 seriesStart, CalendarDate2 seriesEnd);
	}

	public enum DateType { START_DATE, END_DATE }

	private DateListener listener;
	private RepeatRule repeatRule;
	private CalendarDate2 seriesStart;
	private CalendarDate2 seriesEnd;
	/**
	 * Decides in onDateSet whether the picked day replaces the start or the end.
	 */
	private SeriesDateDialog.DateType dateType;

	public SeriesDateDialog() {
	}


	public static Bundle createArguments(SeriesDateDialog.DateType dateType, RepeatRule repeatRule, CalendarDate2 seriesStart, CalendarDate2 seriesEnd) {
		Bundle ret = new Bundle();
		// Stored as an ordinal, which onCreate turns back into a DateType through values().
		ret.putInt("date_type", dateType.ordinal());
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
		// Editing an end that does not exist yet opens the picker at the start date.
		CalendarDate2 date = dateType == DateType.START_DATE || seriesEnd == null ? seriesStart : seriesEnd;
		CalendarDate c = new CalendarDate(date);
		// Calendar.MONTH is zero-based, as DatePickerDialog expects; onDateSet adds 1 back for
		// CalendarDate2, whose months run 1 to 12.
		DatePickerDialog picker = new DatePickerDialog(Asserts.notNull(getContext()), this, c.getField(Calendar.YEAR),
				c.getField(Calendar.MONTH), c.getField(Calendar.DAY_OF_MONTH));

		DatePicker datePicker = picker.getDatePicker();
		Calendar limit = Calendar.getInstance();
		// The upper limit matches the default end RecurrenceIterator uses when there is no end date.
		limit.set(1970, Calendar.JANUARY, 1);
		datePicker.setMinDate(limit.getTimeInMillis());
		limit.set(2099, Calendar.DECEMBER, 31);
		datePicker.setMaxDate(limit.getTimeInMillis());

		datePicker.setFirstDayOfWeek(CalendarSettings.getFirstDayOfWeek(Asserts.notNull(getContext())));
		picker.setButton(DialogInterface.BUTTON_NEGATIVE, null, (dialog1, which) -> {
		});

		return picker;
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		listener.onSeriesChanged(repeatRule, seriesStart, seriesEnd);
	}


	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		CalendarDate2 date = new CalendarDate2(year, monthOfYear + 1, dayOfMonth);

		if (dateType == DateType.START_DATE) {
			// End date before start? Move it to a same day.
			if (seriesEnd != null && seriesEnd.isBefore(date)) {
				seriesEnd = date;
			}

			// setDaySet throws for non-weekly rules, so the weekday is only touched after this
			// type check.
			if (repeatRule.getType() == RepeatType.WEEK) {
				int day = new CalendarDate(date).getField(Calendar.DAY_OF_WEEK);

				// Start date changed and weekdays does not contain new start? Mark weekday same as start date week day.
				if (!repeatRule.isDaySet(day)) {
					repeatRule.setDaySet(day, true);
				}
			}

			// The picked day becomes the new start, and the rule that goes out may carry an added
			// weekday.
			listener.onSeriesChanged(repeatRule, date, seriesEnd);
		} else {
			// A count would win over the end date.
			repeatRule.setCount(0);
			// Start date after end date? Move it to a same day.
			if (seriesStart.isAfter(date)) {
				seriesStart = date;
			}

			// The rule goes out with count 0, so RecurrenceIterator bounds the series by this end
			// date.
			listener.onSeriesChanged(repeatRule, seriesStart, date);
		}
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the host does not implement DateListener.
		listener = (DateListener) context;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = requireArguments();

		dateType = SeriesDateDialog.DateType.values()[args.getInt("date_type")];
		repeatRule = new RepeatRule(args.getInt("repeat_flags"));
		seriesStart = new CalendarDate2(args.getInt("series_start_date"));

		// A missing end key leaves seriesEnd null, meaning the series has no end date.
		if (args.containsKey("series_end_date")) {
			seriesEnd = new CalendarDate2(args.getInt("series_end_date"));
		}
	}
}
