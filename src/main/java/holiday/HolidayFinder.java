/*
 * Finds holiday occurrences whose observed date falls in an inclusive range, or in one whole
 * month. For each calendar year the range touches, a fresh HolidayLoader built from the stored
 * context, folder and subfolder supplies that year's date-sorted occurrences, and filterInRange
 * keeps the ones inside the range.
 */
package holiday;

import app.util.CalendarDate;
import app.util.CalendarDate2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class HolidayFinder {
    private final Context context;
    private final String folder;
    private final String subfolder;

    public HolidayFinder(Context context, String folder, String subfolder) {

        this.context = context;
        this.folder = folder;
        this.subfolder = subfolder;
    }

    private List filterInRange(CalendarDate2 from, CalendarDate2 to,
            List occurrences) {

        ArrayList inRange = new ArrayList(occurrences.size());
        for (
                Iterator iter  = occurrences.iterator();
                iter.hasNext(); ) {

            HolidayOccurrence occurrence = (HolidayOccurrence)iter.next();
            CalendarDate2 observed = occurrence.observedDate();
            // Matching on observedDate means a holiday moved by an observance rule counts on the
            // day it is kept, not on its rule date.
            boolean within = !observed.isBefore(from) && !observed.isAfter(to);

            if (within) inRange.add(occurrence);
        }
        return inRange;
    }

    public List findHolidays(CalendarDate2 from, CalendarDate2 to,
            HolidayType type) {
        HolidayLoader loader = new HolidayLoader(context, folder, subfolder);

        ArrayList holidays = new ArrayList();
        // A range from late December to early January loads both years, so an occurrence moved
        // across the year end can still be found.
        for (int year = from.getYear(); year <= to.getYear(); year += 1) {

            List occurrences = loader.loadHolidays(year, type);
            holidays.addAll(filterInRange(from, to, occurrences));
        }
        return holidays;
    }

    /**
     * Covers one month; month is 1-based, as CalendarDate2 uses.
     */
    public List findHolidaysForMonth(int month, int year, HolidayType type) {
        CalendarDate2 first = new CalendarDate2(year, month, 1);
        CalendarDate date = new CalendarDate(first);

        // maxDay serves as the month's last day, giving a range from day 1 through month end.
        int maxDay = date.getMaxValue(Calendar.DAY_OF_MONTH);
        CalendarDate2 last = new CalendarDate2(year, month, maxDay);
        return findHolidays(first, last, type);
    }
}
