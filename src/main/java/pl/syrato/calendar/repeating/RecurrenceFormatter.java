/*
 * Turns a RepeatRule into one readable sentence built in three steps: the interval and unit, then
 * the weekdays for a weekly rule, then the repeat count. Each step wraps the text so far in a
 * string resource. shortWeekdays is shared with RepeatDialogFragment so both use the same day
 * labels.
 */
package pl.syrato.calendar.repeating;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.syrato.calendar.R;
import recurrence.RepeatRule;
import recurrence.RepeatType;

/**
 * A repeat rule as text, e.g. "Every 2 weeks on Mon, Thu, 5 times". A count of 0 means the
 * series ends by date (or never), which the rule itself doesn't hold, so nothing is added.
 */
public abstract class RecurrenceFormatter {

    public static String format(Context context, RepeatRule rule) {
        int interval = rule.getInterval();
        String unit = rule.getType().getQuantityLabel(context, interval);
        // For interval 1 the resource gets only the unit (e.g. "Every week"); otherwise it gets
        // both the number and the unit, as in "Every 2 weeks".
        String text = interval == 1
                ? context.getString(R.string.repeat_every, unit)
                : context.getString(R.string.repeat_every_n, interval, unit);

        if (rule.getType() == RepeatType.WEEK) {
            String[] names = shortWeekdays(context);
            List<String> days = new ArrayList<>();
            // Calendar.SUNDAY to SATURDAY are 1 to 7, which are also the indexes of the names
            // array, so index 0 is never read.
            for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
                if (rule.isDaySet(day)) {
                    days.add(names[day]);
                }
            }
            // A weekly rule with no day set still gets this step, with an empty day list.
            text = context.getString(R.string.repeat_on_days, text, TextUtils.join(", ", days));
        }

        int count = rule.getCount();
        if (count > 0) {
            // count is both the plural selector and a format argument, e.g. 5 turns "Every 2 weeks
            // on Mon, Thu" into "Every 2 weeks on Mon, Thu, 5 times".
            text = context.getResources().getQuantityString(R.plurals.repeat_times, count, text, count);
        }
        return text;
    }

    /**
     * Short weekday names in the context's locale, indexed by Calendar.SUNDAY to Calendar.SATURDAY.
     */
    public static String[] shortWeekdays(Context context) {
        // getShortWeekdays returns eight entries with names at indexes 1 to 7, matching the
        // Calendar constants.
        return DateFormatSymbols.getInstance(context.getResources().getConfiguration().locale).getShortWeekdays();
    }
}
