/*
 * Dialog for editing a note's repeat rule and series dates. The state lives in four fields: the
 * note date, the rule, the start and the end. It is rebuilt from arguments or saved state in
 * onCreate and written back in the same form in onSaveInstanceState. Spinner and checkbox
 * listeners change the rule in place and call refresh to sync the views. The date and count
 * buttons pass the current state to the host listener, and OK hands the result to onRepeatSet.
 */
package pl.syrato.calendar.repeating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.text.DateFormat;
import java.util.Calendar;

import adapters.NumberRangeAdapter;
import app.util.CalendarDate;
import app.util.CalendarDate2;
import pl.syrato.calendar.R;
import recurrence.RepeatRule;
import recurrence.RepeatType;

/**
 * Edits a note's repeat: none or a type, the interval, the weekdays of a weekly rule, and the
 * series start and its end, either a date or a number of repeats. The dates and the count are
 * picked in the host's own dialogs, which close this one and reopen it with the new values.
 */
public class RepeatDialogFragment extends DialogFragment {

    /**
     * The host activity must implement this: onAttach casts the context to it, so any other host
     * throws ClassCastException.
     */
    public interface RepeatDialogListener {
        void showRepeatStartDateDialog(RepeatRule repeatRule, CalendarDate2 repeatStart, CalendarDate2 repeatEnd);

        void showRepeatEndDateDialog(RepeatRule repeatRule, CalendarDate2 repeatStart, CalendarDate2 repeatEnd);

        void showRepeatCountDialog(RepeatRule repeatRule, CalendarDate2 repeatStart, CalendarDate2 repeatEnd);

        /**
         * A null rule (with null dates) means the note no longer repeats.
         */
        void onRepeatSet(RepeatRule repeatRule, CalendarDate2 repeatStart, CalendarDate2 repeatEnd);
    }

    private RepeatDialogListener listener;
    private CalendarDate2 date;
    /**
     * Null means no repeat. Otherwise the interval and weekday listeners change this same object
     * in place.
     */
    private RepeatRule rule;
    /**
     * Never null after onCreate, because createArguments always writes a start and falls back to
     * the note date.
     */
    private CalendarDate2 start;
    /**
     * Null means no end date, which is also how a count-limited series is shown.
     */
    private CalendarDate2 end;
    private View view;

    /**
     * A missing start is the note's date; a null rule opens the dialog on "does not repeat".
     */
    public static Bundle createArguments(@NonNull CalendarDate2 date, @Nullable RepeatRule rule, @Nullable CalendarDate2 start, @Nullable CalendarDate2 end) {
        // An absent key stands for null; onCreate tests containsKey for the rule and the end, so
        // both sides must use the same keys.
        Bundle args = new Bundle();
        args.putInt("date", date.toInt());
        if (rule != null) {
            args.putInt("repeat_flags", rule.getBits());
        }
        args.putInt("series_start_date", (start != null ? start : date).toInt());
        if (end != null) {
            args.putInt("series_end_date", end.toInt());
        }
        return args;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (RepeatDialogListener) context;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state comes first, so edits made before a rotation survive. It carries the same
        // keys because onSaveInstanceState writes them through createArguments.
        Bundle args = savedInstanceState != null ? savedInstanceState : requireArguments();
        date = new CalendarDate2(args.getInt("date"));
        // The rule is rebuilt from its packed bits, so interval, count and weekdays all round-trip
        // through one int.
        rule = args.containsKey("repeat_flags") ? new RepeatRule(args.getInt("repeat_flags")) : null;
        start = new CalendarDate2(args.getInt("series_start_date"));
        end = args.containsKey("series_end_date") ? new CalendarDate2(args.getInt("series_end_date")) : null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putAll(createArguments(date, rule, start, end));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        view = LayoutInflater.from(context).inflate(R.layout.dialog_repeat, null);

        Spinner typeSpinner = view.findViewById(R.id.repeat_type);
        typeSpinner.setAdapter(ArrayAdapter.createFromResource(context, R.array.repeat_types, android.R.layout.simple_spinner_dropdown_item));
        // Position 0 is "does not repeat"; a type sits at its ordinal plus one, so the first
        // RepeatType is position 1. The repeat_types array must list its items in that order.
        typeSpinner.setSelection(rule != null ? rule.getType().ordinal() + 1 : 0, false);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // When the spinner first reports the current selection, the type matches the rule,
                // so the rule is kept unchanged.
                RepeatType type = position > 0 ? RepeatType.values()[position - 1] : null;
                if (type == null) {
                    rule = null;
                } else if (rule == null || rule.getType() != type) {
                    // A new or changed type starts with the weekday of the series start as its set
                    // day, e.g. DAY_OF_WEEK 5 for a Thursday. Interval and count carry over from
                    // the old rule.
                    int day = new CalendarDate(start).getField(Calendar.DAY_OF_WEEK);
                    rule = new RepeatRule(type, rule != null ? rule.getInterval() : 1, rule != null ? rule.getCount() : 0, day);
                }
                refresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Six bits hold the interval.
        Spinner intervalSpinner = view.findViewById(R.id.repeat_interval);
        // positionOf maps a value back to its row, e.g. interval 3 is position 2, given the range
        // starts at 1.
        NumberRangeAdapter intervals = new NumberRangeAdapter(context, 1, 63);
        intervalSpinner.setAdapter(intervals);
        intervalSpinner.setSelection(rule != null ? intervals.positionOf(rule.getInterval()) : 0, false);
        intervalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // With no rule the choice is dropped; a later type choice starts from interval 1.
                if (rule != null) {
                    rule.setInterval(intervals.getItem(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        LinearLayout weekdays = view.findViewById(R.id.repeat_weekdays);
        String[] names = RecurrenceFormatter.shortWeekdays(context);
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            final int weekday = day;
            // Boxes are added in Sunday to Saturday order, so refresh finds a day's box at child
            // index day minus Calendar.SUNDAY.
            CheckBox box = new CheckBox(context);
            box.setText(names[day]);
            // Writes only for a weekly rule. When refresh checks boxes from the rule, this
            // listener writes back the same values.
            box.setOnCheckedChangeListener((b, checked) -> {
                if (rule != null && rule.getType() == RepeatType.WEEK) {
                    rule.setDaySet(weekday, checked);
                }
            });
            weekdays.addView(box);
        }

        // These buttons only hand the current state to the host; per the class comment the host's
        // dialog reopens this one with the new values.
        view.findViewById(R.id.repeat_start).setOnClickListener(v -> listener.showRepeatStartDateDialog(rule, start, end));
        // Ending by date drops the count once the date is set (a count would win over it), ending by
        // count drops the date.
        view.findViewById(R.id.repeat_end).setOnClickListener(v -> listener.showRepeatEndDateDialog(rule, start, end));
        // The end is passed as null so that choosing a count clears any end date.
        view.findViewById(R.id.repeat_count).setOnClickListener(v -> listener.showRepeatCountDialog(rule, start, null));
        // Runs after every view exists, since refresh reads the spinners, buttons and weekday
        // boxes.
        refresh();

        // Cancel leaves the host untouched, so all edits made in the dialog are discarded.
        return new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(R.string.dialog_ok, (d, which) -> listener.onRepeatSet(rule, rule != null ? start : null, rule != null ? end : null))
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }

    private String formatDate(CalendarDate2 value) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the minus one. The time of day stays at the
        // current time, which the date-only format ignores.
        calendar.set(value.getYear(), value.getMonth() - 1, value.getDay());
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime());
    }

    private void refresh() {
        // Everything below depends on the rule, so with none only the visibility is updated and
        // the method returns early.
        boolean repeats = rule != null;
        int visible = repeats ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.repeat_interval).setVisibility(visible);
        view.findViewById(R.id.repeat_start).setVisibility(visible);
        view.findViewById(R.id.repeat_end).setVisibility(visible);
        view.findViewById(R.id.repeat_count).setVisibility(visible);

        LinearLayout weekdays = view.findViewById(R.id.repeat_weekdays);
        boolean weekly = repeats && rule.getType() == RepeatType.WEEK;
        weekdays.setVisibility(weekly ? View.VISIBLE : View.GONE);
        // weekly in the loop condition skips the boxes entirely unless the rule is weekly.
        for (int day = Calendar.SUNDAY; weekly && day <= Calendar.SATURDAY; day++) {
            ((CheckBox) weekdays.getChildAt(day - Calendar.SUNDAY)).setChecked(rule.isDaySet(day));
        }
        if (!repeats) {
            return;
        }

        ((Button) view.findViewById(R.id.repeat_start)).setText(getString(R.string.repeat_start, formatDate(start)));
        // A count above 0 takes precedence: the end button then shows "no end" even if an end date
        // is still stored, and the count button shows the number.
        int count = rule.getCount();
        ((Button) view.findViewById(R.id.repeat_end)).setText(count == 0 && end != null
                ? getString(R.string.repeat_end, formatDate(end)) : getString(R.string.repeat_no_end));
        ((Button) view.findViewById(R.id.repeat_count)).setText(count > 0
                ? getResources().getQuantityString(R.plurals.repeat_count, count, count) : getString(R.string.repeat_set_count));
    }
}
