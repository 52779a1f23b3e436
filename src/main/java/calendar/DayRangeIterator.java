/*
 * Walks the days of a single year whose bits are set in an EventDates bitmap, returning each one
 * as a CalendarDate2. The public constructor clips the walk to a date range whose end date is not
 * included. The package-private constructor covers only one month. Both call seek, which moves
 * current to the first set day at or after a given position and not beyond (lastMonth, lastDay).
 * next returns current and then seeks from the following day, so the dates come out in ascending
 * order.
 */
package calendar;

import app.events.update.EventDates;

import app.util.CalendarDate2;

import java.util.Iterator;

/**
 * Walks, in date order, the days of year bitmap.year whose bit is set in that month's flags.
 */
public class DayRangeIterator implements Iterator<CalendarDate2>{
    /**
     * Each month's day flags are read through getFlags, and the year comes from its year field.
     */
    private final EventDates  bitmap;
    /**
     * Together with lastDay this marks the inclusive end of the walk. A lastMonth of 0 makes seek
     * find nothing, so hasNext is false from the start.
     */
    private final int     lastMonth;
    private final int     lastDay;
    /**
     * The date that next will return. It is null once no set day remains, or when seek never ran.
     */
    private CalendarDate2 current;

    /**
     * firstDate is included and afterLastDate is not. Only the part of the range inside
     * bitmap.year is walked, so a range that starts in an earlier year begins at January 1.
     */
    public DayRangeIterator(EventDates bitmap, CalendarDate2 firstDate, CalendarDate2 afterLastDate) {
        this.bitmap = bitmap;

        // An empty bitmap, or a range that lies wholly before or after bitmap.year, leaves current
        // null and skips seek.
        if (bitmap.isEmpty() || firstDate.getYear() > bitmap.year || afterLastDate.getYear() < bitmap.year){
            lastMonth = 0;
            lastDay = 0;
        } else {
            int firstMonth = 1;
            int firstDay = 1;

            if (firstDate.getYear() == bitmap.year) {
                firstMonth = firstDate.getMonth();
                firstDay = firstDate.getDay();
            }

            // The end date is exclusive, so the range stops on the day before it
            if (afterLastDate.getYear() == bitmap.year) {
                // If the end date is March 1, the last day is in February, so lastMonth becomes 2
                // and lastDay becomes 31. 31 works as a bound for any month.
                if (afterLastDate.getDay() == 1) {
                    if (afterLastDate.getMonth() == 1) {
                        // An end date of January 1 in this year leaves nothing in the year to
                        // walk, so lastMonth is set to 0.
                        lastMonth = 0;
                        lastDay = 0;
                    } else {
                        lastMonth = afterLastDate.getMonth() - 1;
                        lastDay = 31;
                    }
                } else {
                    // For an end date of May 10, lastMonth is 5 and lastDay is 9.
                    lastMonth = afterLastDate.getMonth();
                    lastDay = afterLastDate.getDay() - 1;
                }
            } else {
                // The range goes past this year, so the walk runs to the end of December.
                lastMonth = 12;
                lastDay = 31;
            }

            seek(firstMonth, firstDay);
        }
    }

    /**
     * Scans only month lastMonth, from day 1 to day 31, because the start month and the stop month
     * are the same.
     */
    DayRangeIterator(EventDates bitmap, int lastMonth) {
        this.bitmap = bitmap;
        this.lastMonth = lastMonth;
        this.lastDay = 31;

        if (! bitmap.isEmpty())
            seek(lastMonth, 1);
    }

    /**
     * Months whose flags are 0 are skipped whole. Each later month starts again at day 1, and only
     * the last month is cut off at lastDay.
     */
    private void seek(int month, int day){
        current = null;

        while (month <= lastMonth){
            int flags = bitmap.getFlags(month);

            if (flags != 0){
                int daysInMonth = month == lastMonth ? lastDay : 31;

                while (day <= daysInMonth){
                    if ((EventDates.bitFor(day) & flags) != 0){
                        current = new CalendarDate2(bitmap.year, month, day);
                        return;
                    }
                    day++;
                }
            }

            month++;
            day = 1;
        }
    }

    @Override
    public CalendarDate2 
               next() {
        // next returns null after the walk is done and does not throw. hasNext must be checked
        // first.
        CalendarDate2 next = current;

        if (current != null)
            seek(current.getMonth(), current.getDay() + 1);

        return next;
    }

    @Override
    public boolean       hasNext() {
        return current != null;
    }
}
