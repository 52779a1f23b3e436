/*
 * Does the calendar arithmetic the holiday rules need on CalendarDate2 values: weekday search
 * within a month or around a date, Gregorian Easter, and day differences. The weekday helpers
 * convert the rule's ISO weekday to Calendar numbering and count forward with daysUntil. They then
 * step a mutable CalendarDate with plusDays, which returns a date-only value.
 */
package astro;

import app.util.CalendarDate;
import app.util.CalendarDate2;
import holiday.Occurrence;

import java.util.Calendar;

/**
 * Date arithmetic of the holiday rules. Weekdays given to it are ISO numbers, 1 = Monday to
 * 7 = Sunday, as the holiday XML writes them.
 */
public abstract class DateMath {

    /**
     * Reads "yyyy-MM-dd", e.g. "2024-03-07".
     */
    public static CalendarDate2 parseDate(String text) {
        // No validation is done: a string with fewer than two dashes, or with non-digits, throws
        // from the array access or from parseInt.
        String[] parts = text.split("-");
        return new CalendarDate2(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
            Integer.parseInt(parts[2]));
    }

    /**
     * ISO weekday to Calendar.DAY_OF_WEEK (1 = Sunday to 7 = Saturday).
     */
    public static int dayOfWeekIndex(int isoDay) {
        // 1 (Monday) gives 2, which is Calendar.MONDAY, and 7 (Sunday) gives 0 + 1, which is
        // Calendar.SUNDAY.
        return isoDay % 7 + 1;
    }

    // Days from date forward to the next isoDay, 0 when date is one.
    private static int daysUntil(CalendarDate date, int isoDay) {
        // Adding 7 before % keeps the result in 0 to 6. From a Friday (6) to a Monday (2), (2 - 6
        // + 7) % 7 = 3.
        return (dayOfWeekIndex(isoDay) - date.getField(Calendar.DAY_OF_WEEK) + 7) % 7;
    }

    private static CalendarDate2 plusDays(CalendarDate date, int days) {
        // This changes the CalendarDate passed in.
        date.addField(Calendar.DAY_OF_MONTH, days);
        return date.toDateOnly();
    }

    /**
     * The nth isoDay of month (1-12), e.g. the fourth Thursday of November.
     */
    public static CalendarDate2 nthWeekday(int isoDay, int month, Occurrence nth, int year) {
        CalendarDate date = new CalendarDate(year, month, 1);
        if (nth == Occurrence.LAST) {
            date = new CalendarDate(year, month, date.getMaxValue(Calendar.DAY_OF_MONTH));
            // (daysUntil - 7) % 7 is 0 or negative, so it counts back to the last match. For a
            // month ending on Tuesday and isoDay Monday, daysUntil is 6, giving -1, and -7 % 7 is
            // 0.
            return plusDays(date, (daysUntil(date, isoDay) - 7) % 7);
        }
        // Adds 7 days per ordinal after the first match. In November 2024, 1 Nov is a Friday, so
        // Thursday is 6 days on, and ordinal 3 adds 21 to give 28 Nov.
        return plusDays(date, daysUntil(date, isoDay) + 7 * nth.ordinal());
    }

    /**
     * The isoDay closest to date, from 3 days before to 3 days after it.
     */
    public static CalendarDate2 nearestWeekday(CalendarDate2 date, int isoDay) {
        CalendarDate start = new CalendarDate(date);
        int days = daysUntil(start, isoDay);
        // Days 0 to 3 go forward, and 4 to 6 become -3 to -1 back, so no tie arises.
        return plusDays(start, days <= 3 ? days : days - 7);
    }

    /**
     * The first isoDay on or after date.
     */
    public static CalendarDate2 nearestWeekdayAfter(CalendarDate2 date, int isoDay) {
        CalendarDate start = new CalendarDate(date);
        return plusDays(start, daysUntil(start, isoDay));
    }

    /**
     * Easter Sunday of the Gregorian calendar (anonymous Gregorian computus).
     */
    public static CalendarDate2 westernEaster(int year) {
        // For 2024 the steps give h = 4, l = 5 and m = 0, so month = 123 / 31 = 3 and day = 123 %
        // 31 + 1 = 31: 31 March.
        int a = year % 19;
        int b = year / 100;
        int c = year % 100;
        int d = b / 4;
        int e = b % 4;
        int f = (b + 8) / 25;
        int g = (b - f + 1) / 3;
        int h = (19 * a + b - d - g + 15) % 30;
        int i = c / 4;
        int k = c % 4;
        int l = (32 + 2 * e + 2 * i - h - k) % 7;
        int m = (a + 11 * h + 22 * l) / 451;
        int month = (h + l - 7 * m + 114) / 31;
        int day = (h + l - 7 * m + 114) % 31 + 1;
        return new CalendarDate2(year, month, day);
    }

    /**
     * Days from a to b, negative when b is before a.
     */
    public static int daysBetween(CalendarDate2 a, CalendarDate2 b) {
        // Leap days count: 2024-02-28 to 2024-03-01 gives 2.
        return dayNumber(b) - dayNumber(a);
    }

    // Days since a fixed origin, counting March as the first month so that 29 February ends a year.
    private static int dayNumber(CalendarDate2 date) {
        int year = date.getYear();
        int month = date.getMonth();
        if (month <= 2) {
            year--;
            month += 12;
        }
        // (153 * (month - 3) + 2) / 5 counts the days before the month in a year that starts in
        // March: March gives 0, April 155 / 5 = 31. Only differences of these numbers carry
        // meaning.
        return 365 * year + year / 4 - year / 100 + year / 400 + (153 * (month - 3) + 2) / 5
            + date.getDay();
    }
}
