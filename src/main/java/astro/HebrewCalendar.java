package astro;

import app.util.Asserts;
import app.util.CalendarDate;
import app.util.CalendarDate2;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Computes the Gregorian dates on which Hebrew months start.
 */
public abstract class HebrewCalendar {
    /**
     * A molad, or a difference between molads, in days, hours and parts, with 1080 parts to an
     * hour. After normalize, non-negative values keep parts below 1080 and hours below 24. Only
     * the epoch uses year and epoch.
     */
    private static class Computation {
        private int parts;          // number of parts after the hour
        private int hours;          // number of hours after the day
        private int days;
        private int year;
        private CalendarDate2 epoch;
    }

    /**
     * @return the month starts that fall in the given Gregorian year, or null if the year is not supported
     */
    public static List holidays(int year) {
        // previousRoshHashanah is the Tishri 1 that opens the previous Hebrew year. It is null when
        // year - 1 is before 2010, so any year before 2011 returns null.
        CalendarDate2 previousRoshHashanah = roshHashanahDate(year - 1);
        if (previousRoshHashanah == null)
            return null;
        // Once year - 1 has passed the 2010 check, year and year + 1 pass it too, so these two
        // lookups never take the null branch.
        CalendarDate2 roshHashanah = Asserts.notNull(roshHashanahDate(year));
        CalendarDate2 nextRoshHashanah = Asserts.notNull(roshHashanahDate(year + 1));
        // The result is 58 or 59, so Kislev 1 below falls 59 or 60 days after Tishri 1: Tishri's
        // 30 days plus a 29- or 30-day Cheshvan.
        int firstYearLength = monthLength(previousRoshHashanah, roshHashanah);
        int secondYearLength = monthLength(roshHashanah, nextRoshHashanah);
        int hebrewYear = toHebrewYear(year);
        
        List list = new ArrayList(16);
        CalendarDate lastDate = new CalendarDate(previousRoshHashanah);
        lastDate.addField(Calendar.DAY_OF_MONTH, firstYearLength + 1);
        addHolidayIfInYear(list, year, new Holiday(lastDate.toDateOnly(), "Kislev"));
        // These months are counted back from roshHashanah, which ends Hebrew year hebrewYear - 1,
        // so that is the year passed in. The calls run in date order, so the filtered list stays
        // chronological.
        addHolidayIfInYear(list, year, monthHoliday(10, hebrewYear - 1, roshHashanah));
        addHolidayIfInYear(list, year, monthHoliday(11, hebrewYear - 1, roshHashanah));
        addHolidayIfInYear(list, year, monthHoliday(12, hebrewYear - 1, roshHashanah));
        if (isLeapYear(hebrewYear - 1)) // if the year before this Hebrew year is a leap year
            addHolidayIfInYear(list, year, monthHoliday(13, hebrewYear - 1, roshHashanah));
        addHolidayIfInYear(list, year, monthHoliday(1, hebrewYear - 1, roshHashanah));
        addHolidayIfInYear(list, year, monthHoliday(2, hebrewYear - 1, roshHashanah));
        addHolidayIfInYear(list, year, monthHoliday(3, hebrewYear - 1, roshHashanah));
        addHolidayIfInYear(list, year, monthHoliday(4, hebrewYear - 1, roshHashanah));
        addHolidayIfInYear(list, year, monthHoliday(5, hebrewYear - 1, roshHashanah));
        addHolidayIfInYear(list, year, monthHoliday(6, hebrewYear - 1, roshHashanah));
        addHolidayIfInYear(list, year, new Holiday(roshHashanah, "Tishri"));
        // Tishri always has 30 days, so Cheshvan 1 is always 30 days after Tishri 1.
        lastDate.setDate(roshHashanah);
        lastDate.addField(Calendar.DAY_OF_MONTH, 30);
        addHolidayIfInYear(list, year, new Holiday(lastDate.toDateOnly(), "Cheshvan"));
        lastDate.setDate(roshHashanah);
        lastDate.addField(Calendar.DAY_OF_MONTH, secondYearLength + 1);
        addHolidayIfInYear(list, year, new Holiday(lastDate.toDateOnly(), "Kislev"));
        // Tevet and Shevat of the new Hebrew year are counted back from the following Tishri 1.
        // hebrewYear is the year that ends there.
        addHolidayIfInYear(list, year, monthHoliday(10, hebrewYear, nextRoshHashanah));
        addHolidayIfInYear(list, year, monthHoliday(11, hebrewYear, nextRoshHashanah));
        return list;
    }

    // Day offsets are counted back from the following Tishri 1.
    private static Holiday monthHoliday(int month, int hebrewYear, CalendarDate2 rosh) {
        CalendarDate lastDate = new CalendarDate(rosh);
        // From Tevet through Elul every month has a fixed length. Only Cheshvan and Kislev vary,
        // and they come before Tevet, so counting back from Tishri 1 never crosses them. For
        // example, Elul has 29 days, giving -29; Av adds 30, giving -59.
        switch (month) {
            case 10: // Tevet
                // In a leap year, Adar I's 30 days push Tevet, Shevat and Adar 30 days further
                // back. Tevet is -265 in a common year and -295 in a leap year.
                lastDate.addField(Calendar.DAY_OF_MONTH, isLeapYear(hebrewYear) ? (-237 - 59+1) : (-237 - 29+1));
                return new Holiday(lastDate.toDateOnly(), "Tevet");
            case 11: // Shevat
                lastDate.addField(Calendar.DAY_OF_MONTH, isLeapYear(hebrewYear) ? (-267 + 1) : (-237 + 1));
                return new Holiday(lastDate.toDateOnly(), "Shevat");
            case 12: // Adar
                lastDate.addField(Calendar.DAY_OF_MONTH, isLeapYear(hebrewYear) ? (-237 + 1) : (-207 + 1));
                return new Holiday(lastDate.toDateOnly(), "Adar");
            // Meaningful only in leap years, and the caller checks isLeapYear first. It lands at
            // -206, where plain Adar falls in a common year.
            case 13: // Adar II (leaps only)
                lastDate.addField(Calendar.DAY_OF_MONTH, -206);
                return new Holiday(lastDate.toDateOnly(), "Adar II");
            case 1: // Nissan
                lastDate.addField(Calendar.DAY_OF_MONTH, -177);
                return new Holiday(lastDate.toDateOnly(), "Nissan");
            case 2: // Iyar
                lastDate.addField(Calendar.DAY_OF_MONTH, -147);
                return new Holiday(lastDate.toDateOnly(), "Iyar");
            case 3: // Sivan
                lastDate.addField(Calendar.DAY_OF_MONTH, -118);
                return new Holiday(lastDate.toDateOnly(), "Sivan");
            case 4: // Tammuz
                lastDate.addField(Calendar.DAY_OF_MONTH, -88);
                return new Holiday(lastDate.toDateOnly(), "Tammuz");
            case 5: // Av
                lastDate.addField(Calendar.DAY_OF_MONTH, -59);
                return new Holiday(lastDate.toDateOnly(), "Av");
            case 6: // Elul
                lastDate.addField(Calendar.DAY_OF_MONTH, -29);
                return new Holiday(lastDate.toDateOnly(), "Elul");
            default:
                return Asserts.unreachable();
        }
    }

    /**
     * Returns the Gregorian date of Tishri 1 in the given Gregorian year, or null if the year is before 2010.
     */
    private static CalendarDate2 roshHashanahDate(int year) {
        // holidays treats null as "year not supported".
        if (year < 2010)
            return null;

        // Epoch computations.
        Computation epochComp = new Computation();
        epochComp.days = 2; // Monday
        epochComp.hours = 7;
        epochComp.parts = 743;
        epochComp.year = 5732;
        epochComp.epoch = new CalendarDate2(1971, 9, 20); // Tishri 1, 5732

        int hebrewYear = toHebrewYear(year);

        // Compute delta molad from the epoch.
        int monthsElapsed = monthsBefore(epochComp.year, hebrewYear);
        Computation deltaMolad = new Computation(); // no offset, yet
        // Each month adds 29 days, 12 hours and 793 parts. The three parts are multiplied
        // separately and carried by normalize. For 482 months this gives 14233 days, 17 hours and
        // 986 parts.
        deltaMolad.parts = monthsElapsed * 793;
        deltaMolad.hours = monthsElapsed * 12;
        deltaMolad.days = monthsElapsed * 29;
        normalize(deltaMolad);

        // Compute molad by adding the epoch's hours and parts.
        Computation molad = new Computation();
        molad.parts = deltaMolad.parts + epochComp.parts;
        molad.hours = deltaMolad.hours + epochComp.hours;
        molad.days = deltaMolad.days;
        normalize(molad);

        // Day of week, 1..7.
        int deltaDays = molad.days;
        molad.days += epochComp.days;
        // A remainder of 0 becomes 7, so weekdays run from 1 to 7.
        molad.days = molad.days % 7;
        if (molad.days == 0)
            molad.days = 7;

        // Postponement rule 1.
        int nextDay = hourAdjustment(molad.hours);

        // Calculate final adjustment.
        int finalAdj = nextDay + weekdayAdjustment((molad.days + nextDay) % 7)
                + postponementA(molad, hebrewYear) + postponementB(molad, hebrewYear);

        CalendarDate day = new CalendarDate(epochComp.epoch);
        // Hours and parts only drive the postponements. The date itself is the epoch plus whole
        // elapsed days plus the adjustments.
        day.addField(Calendar.DAY_OF_MONTH, finalAdj + deltaDays);
        return day.toDateOnly();
    }

    /**
     * @return 1 if hours >= 18, else 0
     */
    private static int hourAdjustment(int hours) {
        return (hours >= 18) ? 1 : 0;
    }

    /**
     * @return 1 if the weekday n is 1, 4 or 6, else 0
     */
    private static int weekdayAdjustment(int n) {
        // This is called with (weekday + nextDay) % 7, so 7, or 6 + 1, arrives as 0 and never
        // matches.
        return (n == 1 || n == 4 || n == 6) ? 1 : 0;
    }

    /**
     * @return 2 if a non-leap year's molad falls on day 3 between 9 hours 204 parts and 18 hours, else 0
     */
    private static int postponementA(Computation molad, int hebrewYear) {
        // The push is 2 days because day 4 is itself excluded by weekdayAdjustment. Hours of 18 or
        // more are left to hourAdjustment, so the two rules never both add for the same case.
        return (!isLeapYear(hebrewYear) && molad.days == 3 &&
                ((molad.hours == 9 && molad.parts >= 204)
                || molad.hours > 9 && molad.hours < 18)) ? 2 : 0;
    }

    /**
     * @return the Hebrew year number for the Gregorian year
     */
    private static int toHebrewYear(int year) {
        // The Tishri that falls in a Gregorian year opens this Hebrew year; for example, 2010
        // gives 5771.
        return year + 3761;
    }

    /**
     * @return 1 if the molad after a leap year falls on day 2 between 15 hours 589 parts and 18 hours, else 0
     */
    private static int postponementB(Computation molad, int hebrewYear) {
        // hebrewYear - 1 is the Hebrew year that has just ended.
        return (isLeapYear(hebrewYear - 1) && molad.days == 2 &&
                ((molad.hours == 15 && molad.parts >= 589)
                || molad.hours > 15 && molad.hours < 18)) ? 1 : 0;
    }

    /**
     * @return number of months from the start of compYear to the start of hebrewYear
     */
    private static int monthsBefore(int compYear, int hebrewYear) {
        // A 19-year cycle has 12 common and 7 leap years, which is 235 months. For example, from
        // 5732 to 5771: 2 cycles give 470 months, and 5770 is a common year, adding 12 for 482.
        int elapsedMetonicCycles = (int)Math.floor((hebrewYear - compYear) / 19.);
        int elapsedYears = 235 * elapsedMetonicCycles;
        compYear += 19 * elapsedMetonicCycles;
        while (compYear < hebrewYear) { // executes fewer than 19 times
            if (isLeapYear(compYear))
                elapsedYears += 13;
            else
                elapsedYears += 12;
            compYear++;
        }
        return elapsedYears;
    }

    /**
     * Leap years are years 0, 3, 6, 8, 11, 14 and 17 of the 19-year cycle.
     */
    private static boolean isLeapYear(int hebrewYear) {
        // Callers only pass years of 5732 or later, so the remainder is never negative.
        switch (hebrewYear % 19) {
            case 0:
            case 3:
            case 6:
            case 8:
            case 11:
            case 14:
            case 17:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return 59 if the year between the two dates is 355 or 385 days long, else 58
     */
    private static int monthLength(CalendarDate2 roshHashanah, CalendarDate2 nextRoshHashanah) {
        int yearLength = DateMath.daysBetween(roshHashanah, nextRoshHashanah);
        return (yearLength == 355 || yearLength == 385) ? 59 : 58;
    }

    private static void normalize(Computation compute) {
        // The compound assignment converts Math.floor's double back to int. Values here are never
        // negative, so flooring and truncating agree.
        compute.hours += Math.floor(compute.parts / 1080.0);
        compute.parts = compute.parts % 1080;
        compute.days += Math.floor(compute.hours / 24d);
        compute.hours = compute.hours % 24;
    }

    private static void addHolidayIfInYear(List list, int year, Holiday holiday) {
        // Only the Gregorian year is compared; dates from neighbouring years are dropped.
        if (holiday.date.getYear() == year)
            list.add(holiday);
    }

    public static class Holiday {
        public final CalendarDate2 date;
        public final String name;
        Holiday(CalendarDate2 date, String name) {
            this.date = date;
            this.name = name;
        }
    }
}
