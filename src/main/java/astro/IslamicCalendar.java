/*
 * Gives the Gregorian first days of Hijri months in two separate ways. findMonthStart converts
 * with ICU's Umm al-Qura calculation. findStartDate looks up a fixed table of announced dates for
 * a country and returns null when the table lacks that country, month or year. Both take the Hijri
 * month as 1 to 12.
 */
package astro;

import android.icu.util.Calendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

import app.util.Asserts;
import app.util.CalendarDate2;

/**
 * Starts of Hijri months: computed by the Umm al-Qura calendar, or as announced in countries that
 * begin a month when the new crescent is seen.
 */
public abstract class IslamicCalendar {

    // Country key, Hijri month, then the announced first days (yyyyMMdd) of that month.
    private static final Object[][] ANNOUNCED = {
        {"mys", 10, new int[]{20230422, 20240410, 20250331}},
        {"mys", 12, new int[]{20230620, 20240608, 20250529}},
    };

    /**
     * The first day of Hijri month (1-12) that falls in the Gregorian year; the earlier one when
     * two do.
     */
    public static CalendarDate2 findMonthStart(int hijriMonth, int year) {
        // Both calendars use GMT, so an instant converts without a time-zone shift.
        GregorianCalendar gregorian = new GregorianCalendar(TimeZone.GMT_ZONE, ULocale.ROOT);
        android.icu.util.IslamicCalendar hijri =
            new android.icu.util.IslamicCalendar(TimeZone.GMT_ZONE, ULocale.ROOT);
        hijri.setCalculationType(android.icu.util.IslamicCalendar.CalculationType.ISLAMIC_UMALQURA);
        gregorian.clear();
        gregorian.set(year, Calendar.JANUARY, 1);
        hijri.setTimeInMillis(gregorian.getTimeInMillis());
        // A Hijri year is shorter than a Gregorian one, so the month starts in this year either in
        // the Hijri year in progress on 1 January or in the next.
        int hijriYear = hijri.get(Calendar.YEAR);
        // The Hijri year in progress on 1 January is tried first, so the earlier start is returned
        // when a month begins in early January and again in late December.
        for (int y = hijriYear; y <= hijriYear + 1; y++) {
            hijri.clear();
            // ICU months are 0-based, so hijriMonth 1 becomes 0.
            hijri.set(y, hijriMonth - 1, 1);
            gregorian.setTimeInMillis(hijri.getTimeInMillis());
            if (gregorian.get(Calendar.YEAR) == year) {
                return new CalendarDate2(year, gregorian.get(Calendar.MONTH) + 1,
                    gregorian.get(Calendar.DAY_OF_MONTH));
            }
        }
        return Asserts.unreachableWithInfo(hijriMonth + "/" + year);
    }

    /**
     * The first day of Hijri month (1-12) in the Gregorian year as announced in the country, or
     * null when it isn't known.
     */
    public static CalendarDate2 findStartDate(int hijriMonth, int year, String country) {
        for (Object[] entry : ANNOUNCED) {
            // The country is compared with equals on the table key, so a null country matches
            // nothing.
            if (entry[0].equals(country) && (Integer) entry[1] == hijriMonth) {
                for (int date : (int[]) entry[2]) {
                    // Integer division drops the month and day: 20240410 / 10000 = 2024.
                    if (date / 10000 == year) {
                        // The CalendarDate2 is built from the packed yyyyMMdd int.
                        return new CalendarDate2(date);
                    }
                }
            }
        }
        return null;
    }
}
