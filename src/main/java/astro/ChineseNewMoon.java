/*
 * Maps the twelve regular months of a Chinese year to their Gregorian first days using ICU. A
 * Gregorian calendar first picks an instant inside the wanted Chinese year. The Chinese calendar
 * is then moved to day 1 of each month, and the Gregorian calendar reads that instant back as
 * year, month and day. Both calendars use GMT, so an instant converts without a time-zone shift.
 */
package astro;

import android.icu.util.Calendar;
import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

import app.util.CalendarDate2;

/**
 * Month starts of the Chinese lunisolar calendar, reckoned in China's time as ICU's
 * ChineseCalendar does.
 */
public abstract class ChineseNewMoon {

    /**
     * Entry n-1 is the first day of month n of the Chinese year that begins in year; a leap month
     * is left out.
     */
    public static CalendarDate2[] monthStarts(int year) {
        GregorianCalendar gregorian = new GregorianCalendar(TimeZone.GMT_ZONE, ULocale.ROOT);
        ChineseCalendar chinese = new ChineseCalendar(TimeZone.GMT_ZONE, ULocale.ROOT);
        // The Chinese new year falls between 21 January and 20 February, so the year in progress
        // on 1 July began in this Gregorian year.
        gregorian.clear();
        gregorian.set(year, Calendar.JULY, 1);
        // Copying the instant sets the Chinese calendar's year fields, which the loop then keeps.
        chinese.setTimeInMillis(gregorian.getTimeInMillis());

        CalendarDate2[] starts = new CalendarDate2[12];
        for (int month = 0; month < 12; month++) {
            // Only month, leap flag and day change, so every entry stays in the Chinese year found
            // from 1 July; ICU months are 0-based, so entry 0 is month 1.
            chinese.set(Calendar.MONTH, month);
            // 0 selects the regular month of that number, never its leap twin.
            chinese.set(ChineseCalendar.IS_LEAP_MONTH, 0);
            chinese.set(Calendar.DAY_OF_MONTH, 1);
            gregorian.setTimeInMillis(chinese.getTimeInMillis());
            starts[month] = new CalendarDate2(gregorian.get(Calendar.YEAR),
                gregorian.get(Calendar.MONTH) + 1, gregorian.get(Calendar.DAY_OF_MONTH));
        }
        return starts;
    }
}
