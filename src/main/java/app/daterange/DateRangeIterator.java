package app.daterange;

import androidx.annotation.NonNull;

import app.util.CalendarDate;
import app.util.CalendarDate2;

import java.util.Calendar;
import java.util.Iterator;

/**
 * Yields each day from start through end, both inclusive, one day per call. If end is before
 * start, hasNext is false at once and nothing is yielded.
 */
public class DateRangeIterator implements Iterator<CalendarDate2> {

    // Modifiable copy of the start date
    private final CalendarDate current;
    // Modifiable copy of the end date
    private final CalendarDate end;

    /**
     * Create range iteration from start to end. Iteration is done on <b>days</b>.
     *
     * @param start inclusive start date
     * @param end   inclusive end date
     */
    public DateRangeIterator(@NonNull CalendarDate2 start, @NonNull CalendarDate2 end) {
        this.current = new CalendarDate(start);
        this.end = new CalendarDate(end);
    }

    // Iterates over every day of the given month.
    public DateRangeIterator(int year, int month) {
        this.current = new CalendarDate(new CalendarDate2(year, month, 1));
        // current already holds the 1st of the month, so its largest DAY_OF_MONTH is the month's
        // last day, e.g. 29 for February of a leap year. current must be assigned first.
        this.end = new CalendarDate(new CalendarDate2(year, month, current.getMaxValue(Calendar.DAY_OF_MONTH)));
    }

    @Override
    public CalendarDate2 next() {
        // Read the date before advancing, so the first call returns the start day itself.
        CalendarDate2 result = current.toDateOnly();
        current.addField(Calendar.DAY_OF_MONTH, 1);
        return result;
    }

    @Override
    public boolean hasNext() {
        return !current.isAfter(end);
    }

}
