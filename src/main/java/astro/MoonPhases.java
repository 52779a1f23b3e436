/*
 * Finds the date and time of the next new or full moon after a given DateTime. nextNewMoon and
 * nextFullMoon pass a lunation fraction (0.0 or 0.5) to firstPhaseAfter. firstPhaseAfter turns the
 * DateTime into a Julian day and has findPhaseJd step lunation numbers forward until one brackets
 * that day. phaseTimeJd then applies periodic corrections for the chosen lunation. The Julian day
 * is split back into a calendar date and a time of day and compared with the input, and a later
 * lunation is tried if the result is not after it. All methods are static and share no state.
 */
package astro;

import app.util.Asserts;
import app.util.CalendarDate;
import app.util.CalendarDate2;
import app.util.DateTime;
import app.util.TimeOfDay;

abstract class MoonPhases {
    private static double abs(final double value) {
        return (value < 0.0) ? -value : value;
    }

    private static double cosDeg(final double value) {
        return Math.cos(toRadians(value));
    }

    private static double sinDeg(final double value) {
        return Math.sin(toRadians(value));
    }

    private static TimeOfDay timeOfDay(final double julianDay) {
        final double jd = julianDay + 0.5;
        // The fraction after adding half a day is the part since midnight, rounded to the nearest
        // second; JD 2451545.0 gives fraction 0.5, so 43200 s, or 12:00:00.
        final long seconds = (long) (((jd - Math.floor(jd)) * 86400.0) + 0.5);
        final int hour = (int) (seconds / 3600);
        final int minute = (int) (seconds / 60 % 60);
        final int second = (int) (seconds % 60);
        return new TimeOfDay(hour, minute, second);
    }

    private static CalendarDate2 dateFromJulian(final double julianDay) {
        final double jd = julianDay + 0.5;
        double f;
        double z;
        double alpha;
        double a;
        double b;
        double c;
        double d;
        double e;

        z = Math.floor(jd);
        f = jd - z;
        // Days before this number are left in the Julian calendar; later ones get the Gregorian
        // century correction through alpha.
        if (z < 2299161) {
            a = z;
        }
        else {
            alpha = Math.floor((z - 1867216.25) / 36524.25);
            a = z + 1 + alpha - Math.floor(alpha / 4.0);
        }

        b = a + 1524;
        c = Math.floor((b - 122.1) / 365.25);
        d = Math.floor(365.25 * c);
        e = Math.floor((b - d) / 30.6001);

        // Traced for JD 2451545.0: z 2451545, alpha 15, b 2453082, c 6715, e 14, day 1, month
        // 14-13 = 1, year 6715-4715 = 2000.
        int day = (int) (b - d - Math.floor(30.6001 * e) + f);
        int month = (int) (e < 14 ? (e - 1) : (e - 13));
        int year = (int) (c - (month > 2 ? 4716 : 4715));
        return new CalendarDate2(year, month, day);
    }

    private static double approxPhaseJd(final double jd, final double k) {
        // Julian centuries since JD 2415020; jd only feeds these small t terms, while k sets the
        // mean lunation time.
        final double t = (jd - 2415020) / 36525;
        final double t2 = t * t;
        return 2415020.75933 + 29.53058868 * k
                + 0.0001178 * t2
                - t2 * t * 0.000000155
                + 0.00033 * sinDeg(166.56 + 132.87 * t - 0.009173 * t2);
    }

    static DateTime nextFullMoon(final DateTime dt) {
        return firstPhaseAfter(dt, 0.5);
    }

    static DateTime nextNewMoon(final DateTime dt) {
        return firstPhaseAfter(dt, 0.0);
    }

    /**
     * Returns the first moon phase after dt, phase being its fraction of the lunation. If the phase
     * inside the current lunation is not after it, the next lunation is used.
     */
    private static DateTime firstPhaseAfter(final DateTime dt, final double phase) {
        final CalendarDate originDate = new CalendarDate(dt);
        final double originJD = julianDayOf(dt) + 0.5;
        double phaseJD = findPhaseJd(originJD, phase, false);
        final CalendarDate result = new CalendarDate(dateFromJulian(phaseJD), timeOfDay(phaseJD));

        // The phase of lunation k, the one bracketing dt, is used when it already falls after dt.
        if (result.isAfter(originDate)) {
            return result.toDateTime();
        }

        phaseJD = findPhaseJd(originJD, phase, true);
        CalendarDate result2 = new CalendarDate(dateFromJulian(phaseJD), timeOfDay(phaseJD));
        // The corrections can still put the next lunation's phase before dt; then the one after it
        // is the first.
        if (!result2.isAfter(originDate)) {
            phaseJD = findPhaseJd(originJD + 29.53058868, phase, true);
            result2 = new CalendarDate(dateFromJulian(phaseJD), timeOfDay(phaseJD));
        }
        return result2.toDateTime();
    }

    private static double findPhaseJd(final double originJD, final double phase, final boolean nextPhase) {
        final double searchStartJD = originJD - 45; // start the search 45 days earlier
        final CalendarDate2 dt = dateFromJulian(searchStartJD);
        double k;
        // Estimates the lunation count since 1900 from year plus month fraction times 12.3685
        // lunations per year; a search start in March 2000 gives 100.1667 * 12.3685 = 1238.91,
        // floored to 1238.
        k = Math.floor((dt.getYear() + (0.08333333333333333 * (dt.getMonth() - 1)) - 1900.0) * 12.3685);
        double t1 = approxPhaseJd(searchStartJD, k);
        double tPrev = t1;

        // Steps k by one until the mean time for k is at or before originJD and the time for k+1
        // is after it; starting 45 days earlier keeps the first tPrev on or before originJD.
        while (true) {
            t1 += 29.53058868;
            final double kNext = 1 + k;

            final double tNext = approxPhaseJd(t1, kNext);
            if (tPrev <= originJD && tNext > originJD) { // found next phase
                return phaseTimeJd(nextPhase ? kNext : k, phase);
            }

            k = kNext;
            tPrev = tNext; // for next iteration
        }
    }

    private static double toRadians(final double degrees) {
        return degrees * (Math.PI / 180);
    }

    private static double phaseTimeJd(final double kDecimal, final double phase) {
        // The lunation number plus the fraction selects the phase, so k 1238 with 0.5 is the full
        // moon of that lunation.
        final double k = kDecimal + phase;
        final double T = k / 1236.85;
        final double T2 = T * T;
        final double T3 = T2 * T;
        double Jd = 2415020.75933 + 29.53058868 * k + 0.0001178 * T2 - 0.000000155 * T3
                + 0.00033 * sinDeg(166.56 + 132.87 * T - 0.009173 * T2);
        final double m = 359.2242 + 29.10535608 * k - 0.0000333 * T2 - 0.00000347 * T3; // Sun's mean anomaly
        final double mPrime = 306.0253 + 385.81691806 * k + 0.0107306 * T2 + 0.00001236 * T3; // Moon's mean anomaly
        final double f = 21.2964 + 390.67050646 * k - 0.0016528 * T2 - 0.00000239 * T3; // Moon's argument of latitude

        final boolean knownPhase;
        // Fractions within 0.01 of 0 or 0.5 get the new/full moon terms, and fractions near 0.25
        // or 0.75 get the quarter terms.
        if (phase < 0.01 || abs(phase - 0.5) < 0.01) {
            Jd += ((0.1734 - 0.000393 * T) * sinDeg(m)) + (0.0021 * sinDeg(2 * m)) - (0.4068 * sinDeg(mPrime)) +
                    (0.0161 * sinDeg(2 * mPrime)) - (0.0004 * sinDeg(3 * mPrime)) +
                    (0.0104 * sinDeg(2 * f)) - (0.0051 * sinDeg(m + mPrime)) - (0.0074 * sinDeg(m - mPrime)) +
                    (0.0004 * sinDeg(2 * f + m)) - (0.0004 * sinDeg(2 * f - m)) - (0.0006 * sinDeg(2 * f + mPrime)) +
                    (0.0010 * sinDeg(2 * f - mPrime)) + (0.0005 * sinDeg(m + 2 * mPrime));
            knownPhase = true;
        }
        else if (abs(phase - 0.25) < 0.01 || abs(phase - 0.75) < 0.01) {
            Jd += (0.1721 - 0.0004 * T) * sinDeg(m) + 0.0021 * sinDeg(2 * m) - 0.6280 * sinDeg(mPrime) +
                    0.0089 * sinDeg(2 * mPrime) - 0.0004 * sinDeg(3 * mPrime) + 0.0079 * sinDeg(2 * f) -
                    0.0119 * sinDeg(m + mPrime) - 0.0047 * sinDeg(m - mPrime) + 0.0003 * sinDeg(2 * f + m) -
                    0.0004 * sinDeg(2 * f - m) - 0.0006 * sinDeg(2 * f + mPrime) + 0.0021 * sinDeg(2 * f - mPrime) +
                    0.0003 * sinDeg(m + 2 * mPrime) + 0.0004 * sinDeg(m - 2 * mPrime) - 0.0003 * sinDeg(2 * m + mPrime);
            // The first quarter adds this small term and the last quarter subtracts its mirror.
            if (phase < 0.5) {
                Jd += 0.0028 - 0.0004 * cosDeg(m) + 0.0003 * cosDeg(mPrime);
            }
            else {
                Jd += 0.0004 * cosDeg(m) + -0.0028 - 0.0003 * cosDeg(mPrime);
            }
            knownPhase = true;
        }
        else {
            knownPhase = false;
        }

        if (!knownPhase) {
            // Only 0.0 and 0.5 are passed by the callers in this class, so this branch is not
            // reached from them.
            return Asserts.unreachable();
        }
        return Jd;
    }

    private static double toJulianDay(final long year, final int month, final int day, final int hours, final int minutes, final int seconds) {
        // month is zero-based here; m is the one-based month, and January and February become
        // months 13 and 14 of the year before.
        int m = month + 1;
        long y;
        if (m <= 2) {
            m = month + 13;
            y = year - 1;
        }
        else {
            y = year;
        }
        int b = 0;
        // The Gregorian correction b applies from 1582 zero-based month 9, day 5 onward.
        if (year >= 1582 && (year != 1582 || month >= 9 && (month != 9 || day >= 5))) {
            final long a = y / 100L;
            b = (int) (2 - a + a / 4);
        }
        m++;
        // For 2000 January 1 12:00: y 1999, m 14, b -13, giving 2452653 + 428 + 1 - 13 - 1524.5 +
        // 0.5 = 2451545.0.
        return (long) ((y + 4716) * 365.25) + (int) (m * 30.6001) + day + b - 1524.5 +
                ((seconds + (minutes + hours * 60L) * 60L) / 86400.0);
    }

    private static double julianDayOf(final DateTime dt) {
        return toJulianDay(dt.getYear(), dt.getMonth()-1, dt.getDay(), dt.getHour(), dt.getMinute(), dt.getSecond());
    }
}
