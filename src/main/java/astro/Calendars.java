package astro;

import app.util.CalendarDate2;

public abstract class Calendars {
    // reads the date in the Julian calendar and returns it in the Gregorian one
    private static CalendarDate2 julianToGregorian(CalendarDate2 value) {
        return jdToDate(dateToJd(value.getDay(), value.getMonth(), value.getYear()));
    }

    /**
     * Gregorian date from a Julian day number. Months are counted from March, so m = 10 or 11
     * becomes January or February of the next year.
     */
    private static CalendarDate2 jdToDate(final int JD) {
        int f = JD + 32044;
        int g = (int) Math.floor((4.0 * f + 3.0) / 146097.0);
        int dg = (int) Math.floor(146097.0 * g / 4.0);
        int c = f - dg;
        int d = (int) Math.floor((4.0 * c + 3.0) / 1461);
        int dc = (int) Math.floor(1461.0 * d / 4.0);
        int e = c - dc;
        int m = (int) Math.floor((5.0 * e + 2.0) / 153.0);
        int dm = (int) Math.floor((153.0 * m + 2.0) / 5.0);
        int day = e - dm + 1;
        int month = m + 3 - 12 * (int) Math.floor(m / 10.0);
        int year = 100 * g + d - 4800 + (int) Math.floor(m / 10.0);
        return new CalendarDate2(year, month, day);
    }

    // Julian day number of a date in the Julian calendar
    private static int dateToJd(final int day, final int month, final int year) {
        // a is 1 only for January and February, which moves them to the end of the previous year.
        int a = (int) Math.floor((14.0 - month) / 12.0);
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + (int) Math.floor((153.0 * m + 2.0) / 5.0) + (365 * y) + (int) Math.floor(y / 4.0) - 32083;
    }

    // Easter Sunday by the Julian computus, returned as a Gregorian date
    public static CalendarDate2 easterSunday(final int y) {
        // Assumes y ≥ 0, since Java % keeps the sign of a negative operand.
        int a = (y % 19 * 19 + 15) % 30;
        int b = a - ((int) Math.floor(y / 4.0) + y + a) % 7;
        // n is 3 when b ≤ 3, else 4. Day b+28 then loses 31 in April. Example: 2024 gives a=25,
        // b=25, Julian April 22, which is Gregorian May 5.
        int n = (int) Math.floor((b + 40.0) / 44.0) + 3;
        int result_day = b + 28 - (int) Math.floor(n / 4.0) * 31;

        return julianToGregorian(new CalendarDate2(y, n, result_day));
    }
}
