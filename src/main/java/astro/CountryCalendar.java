/*
 * Finds the days of lunar holidays from Moon phases, using UTC DateTime values throughout.
 * phaseAfter steps MoonPhases forward until a phase is at or after an instant. fullMoonOnOrAfter
 * moves the search start and the result by a per-country offset, so the date comes out as that
 * country keeps it. deepavali bisects a short lunar and solar longitude series to find when the
 * final lunar day begins, then converts that to a dawn date. shifted moves an instant by whole
 * seconds through CalendarDate.
 */
package astro;

import app.util.CalendarDate;
import app.util.CalendarDate2;
import app.util.DateTime;

import java.util.Calendar;

/**
 * Lunar holidays whose day depends on where they are reckoned.
 */
public abstract class CountryCalendar {

    // India Standard Time, in which the Hindu almanac is reckoned.
    private static final int IST_SECONDS = 19800;

    // Periodic terms of the Moon's longitude (Meeus, Astronomical Algorithms, ch. 47): multiples of
    // D, M, M', F and the amplitude in millionths of a degree.
    private static final int[][] MOON_TERMS = {
        {0, 0, 1, 0, 6288774}, {2, 0, -1, 0, 1274027}, {2, 0, 0, 0, 658314},
        {0, 0, 2, 0, 213618}, {0, 1, 0, 0, -185116}, {0, 0, 0, 2, -114332},
        {2, 0, -2, 0, 58793}, {2, -1, -1, 0, 57066}, {2, 0, 1, 0, 53322},
        {2, -1, 0, 0, 45758}, {0, 1, -1, 0, -40923}, {1, 0, 0, 0, -34720},
        {0, 1, 1, 0, -30383}, {2, 0, 0, -2, 15327}, {0, 0, 1, 2, -12528},
        {0, 0, 1, -2, 10980}, {4, 0, -1, 0, 10675}, {0, 0, 3, 0, 10034},
        {4, 0, -2, 0, 8548}, {2, 1, -1, 0, -7888}, {2, 1, 0, 0, -6766},
        {1, 0, -1, 0, -5163}, {1, 1, 0, 0, 4987}, {2, -1, 1, 0, 4036},
    };

    /**
     * Seconds added to a UTC full moon to get the day the country keeps it. A Sri Lankan poya is
     * the local day on which the full moon is past noon, i.e. the day of the instant 12 hours
     * earlier; elsewhere the UTC day is kept.
     */
    private static int fullMoonShift(String country) {
        // For Sri Lanka the shift is 19800 - 43200 = -23400 s, 6.5 hours back. A full moon at
        // 03:00 UTC on 12 May (08:30 IST, before noon) becomes 20:30 on 11 May, so the poya is 11
        // May.
        return "lka".equals(country) ? IST_SECONDS - 12 * 3600 : 0;
    }

    private static DateTime shifted(DateTime instant, int seconds) {
        CalendarDate date = new CalendarDate(instant);
        date.addField(Calendar.SECOND, seconds);
        return date.toDateTime();
    }

    // The first full (or new) moon at or after the UTC instant. MoonPhases gives the first phase
    // dated on or after the day it is given, mostly after it.
    private static DateTime phaseAfter(DateTime instant, boolean full) {
        CalendarDate day = new CalendarDate(instant.getDate());
        // Starting a day early lets a phase on the instant's own day be found, since MoonPhases
        // mostly returns phases after the day it is given.
        day.addField(Calendar.DAY_OF_MONTH, -1);
        while (true) {
            DateTime phase = full ? MoonPhases.nextFullMoon(day.toDateTime())
                : MoonPhases.nextNewMoon(day.toDateTime());
            if (!phase.isBefore(instant)) {
                return phase;
            }
            // A phase still before instant restarts the search on the day after it, so each pass
            // moves forward and the loop reaches the next qualifying phase.
            day = new CalendarDate(phase.getDate());
            day.addField(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * The first full moon on or after may1 as the country keeps it, e.g. Vesak.
     */
    public static DateTime fullMoonOnOrAfter(DateTime may1, String country) {
        int shift = fullMoonShift(country);
        // A phase qualifies when its shifted instant is at or after may1. The country's kept day
        // is therefore compared with may1, and shifting the result gives that day as the UTC date.
        return shifted(phaseAfter(shifted(may1, -shift), true), shift);
    }

    /**
     * Deepavali (Naraka Chaturdashi) as the Indian almanac gives it, for every country: the last
     * day whose dawn (04:30 IST) comes before the final lunar day (amavasya, the Moon within 12
     * degrees of the Sun) of the month Ashvin begins. Ashvin ends with the first new moon after
     * the Sun enters sidereal Libra, about 17 October 02:00 UTC.
     */
    public static CalendarDate2 deepavali(int year, String country) {
        DateTime newMoon = phaseAfter(new DateTime(year, 10, 17, 2, 0, 0), false);
        // The Moon gains about 12 degrees a day on the Sun, so amavasya begins 19 to 27 hours
        // before the new moon: halve the time before it until the start is known to a second.
        int low = 0;
        // Invariant: low seconds before the new moon lies inside amavasya (elongation 348 or more)
        // and high seconds before lies outside it. About 18 halvings close the two-day bracket to
        // one second.
        int high = 2 * 86400;
        double newMoonDay = julianDay(newMoon);
        while (high - low > 1) {
            int mid = (low + high) / 2;
            if (elongation(newMoonDay - mid / 86400.0) < 348) {
                high = mid;
            } else {
                low = mid;
            }
        }
        // Dawn at 04:30 IST is 23:00 UTC, so the amavasya start moved by one hour falls on the
        // UTC day after that dawn's day.
        return shifted(newMoon, IST_SECONDS - 16200 - high).getDate();
    }

    // Days since 2000-01-01 12:00 UTC.
    private static double julianDay(DateTime instant) {
        // Whole days from 2000-01-01, less 0.5 to move the origin to noon, plus the time of day.
        // For example, 2000-01-02 06:00 gives 1 - 0.5 + 0.25 = 0.75.
        return DateMath.daysBetween(new CalendarDate2(2000, 1, 1), instant.getDate()) - 0.5
            + (instant.getHour() * 3600 + instant.getMinute() * 60 + instant.getSecond()) / 86400.0;
    }

    // How far the Moon is east of the Sun, 0 to 360 degrees, days after 2000-01-01 12:00 UTC.
    private static double elongation(double day) {
        // t counts Julian centuries of 36525 days from that epoch, and each angle below is a
        // linear mean value in degrees.
        double t = day / 36525;
        double d = 297.8501921 + 445267.1114034 * t;
        double m = 357.5291092 + 35999.0502909 * t;
        double mMoon = 134.9633964 + 477198.8675055 * t;
        double f = 93.2720950 + 483202.0175233 * t;
        double moon = 218.3164477 + 481267.88123421 * t;
        // Each term adds its amplitude in millionths of a degree times the sine of its combined
        // argument.
        for (int[] term : MOON_TERMS) {
            moon += term[4] / 1e6 * Math.sin(Math.toRadians(
                term[0] * d + term[1] * m + term[2] * mMoon + term[3] * f));
        }
        // The Sun's longitude is its mean longitude plus two sine corrections in its mean anomaly
        // m.
        double sun = 280.46646 + 36000.76983 * t
            + (1.914602 - 0.004817 * t) * Math.sin(Math.toRadians(m))
            + 0.019993 * Math.sin(Math.toRadians(2 * m));
        // Java's % keeps the dividend's sign, so adding 360 and taking % again maps -10 to 350.
        return ((moon - sun) % 360 + 360) % 360;
    }
}
