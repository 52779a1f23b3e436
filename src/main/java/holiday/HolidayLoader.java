/*
 * Turns holiday rule XML files in the app's assets into dated occurrences for one year.
 * loadHolidays picks candidate asset paths from the type, folder and subfolder, reads each with
 * readRules, and passes the rules to collectForYear, which checks validity years, year cycle and
 * weekday conditions. buildOccurrences resolves each rule's date through resolveDate,
 * resolveMovingDate and applyOffset, then applies observance rules that either move the occurrence
 * or add a substitute. folder also serves as the region key for several country-specific
 * calculations.
 */
package holiday;

import holidays.DateElementHandler;
import holidays.DateTransformationHandler;
import holidays.DayOfWeekCondition;
import holidays.FixedDateHandler;
import holidays.FlagHandler;
import holidays.HolidayHandler;
import holidays.HolidaysHandler;
import holidays.NameHandler;
import holidays.NearestWeekdayHandler;
import holidays.NthWeekdayRuleHandler;
import holidays.ObservanceRuleHandler;
import holidays.SpecialDateHandler;

import app.util.Asserts;
import app.util.CalendarDate;
import app.util.CalendarDate2;
import app.util.DateTime;
import app.util.TimeOfDay;

import astro.Calendars;
import astro.ChineseNewMoon;
import astro.CountryCalendar;
import astro.DateMath;
import astro.EquinoxTable;
import astro.HebrewCalendar;
import astro.IslamicCalendar;

import xml.XmlBridge;
import nodes.AdjustmentRule;
import util.io.Closeables;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class HolidayLoader {
    private final Context context;
    private final String folder;
    private final String subfolder;

    HolidayLoader(Context context, String folder, String subfolder) {
        this.context = context;
        this.folder = folder;
        this.subfolder = subfolder;
    }

    /**
     * Tries the date forms in a fixed order: fixed month and day, moving date, nth weekday, and
     * finally a transformation of another date element. The first one present wins. A
     * transformation recurses on its base element, so offsets can nest, such as a weekday offset
     * applied to a days offset from Easter. A null from a moving date is returned as is and makes
     * buildOccurrences skip the rule.
     */
    private DateTime resolveDate(DateElementHandler date, int year) {

        FixedDateHandler fixed = date.getFixedDate();
        if (fixed != null) {

            return new DateTime(year, fixed.getMonth(), fixed.getDay());
        }
        SpecialDateHandler special = date.getSpecialDate();
        if (special != null) return (
            resolveMovingDate(special.getType(), year));

        NthWeekdayRuleHandler nth = date.getNthWeekdayRule();
        if (nth != null) {
            CalendarDate2 cd = Asserts.notNull(DateMath.nthWeekday(
                nth.getDayOfWeek(), nth.getMonth(), nth.getNth(), year));

            return new DateTime(cd, new TimeOfDay(0, 0));
        }
        DateTransformationHandler dt =
            Asserts.notNull(date.getDateTransformation());
        DateElementHandler base = Asserts.notNull(
            dt.getBaseDate());
        DateTime result = resolveDate(base, year);
        return applyOffset(Asserts.notNull(result), dt);
    }

    /**
     * Yields an empty list when the date resolves to null. Otherwise it yields the main
     * occurrence, plus a substitute when an observance rule asks for one. Only the date part of
     * the resolved DateTime is kept.
     */
    private List buildOccurrences(HolidayHandler rule, int year) {
        ArrayList out = new ArrayList();

        DateTime date = resolveDate(rule.getDate(), year);
        if (date != null) {
            HolidayOccurrence occurrence = new HolidayOccurrence(
                date.getDate());
            for (
                    Iterator iter = rule.getNames().iterator();
                    iter.hasNext(); ) {

                NameHandler name = (NameHandler)iter.next();
                // Entries without a language are skipped, and a repeated language overwrites the
                // earlier name.
                if (name.getLang() != null) occurrence.names.put(
                    name.getLang(), name.getName());
            }
            for (
                    Iterator iter = rule.getNotes().iterator();
                    iter.hasNext(); ) {

                NameHandler note = (NameHandler)iter.next();
                if (note.getLang() != null) occurrence.altNames.put(
                    note.getLang(), note.getName());
            }
            for (
                    Iterator iter = rule.getFlags().iterator();
                    iter.hasNext(); ) {

                FlagHandler flag = (FlagHandler)iter.next();
                occurrence.types.add(flag.getType());
            }
            occurrence.holidayType = rule.getHolidayType();
            out.add(occurrence);

            // Must run after names, flags and holidayType are set, because a substitute shares the
            // name maps but copies holidayType and types as they are now. It may also set
            // adjustedDate on the occurrence already added to out.
            HolidayOccurrence additional = findSubstituteHoliday(
                rule, occurrence);

            if (additional != null) out.add(additional);
        }
        return out;
    }

    /**
     * Example: dir public_holiday, folder xx, subfolder yy, year 2024 gives
     * public_holiday/xx/xx.xml, public_holiday/xx/2024.xml, public_holiday/xx/yy/yy.xml and
     * public_holiday/xx/yy/2024.xml. That order becomes the tie order after the stable sort in
     * loadHolidays. this.folder is needed because the local folder shadows the field.
     */
    private ArrayList candidateFiles(int year, File dir) {
        ArrayList files = new ArrayList(4);
        File folder = new File(dir, this.folder);
        String fName = year + ".xml";
        files.add(new File(folder, this.folder + ".xml"));
        files.add(new File(folder, fName));
        if (!TextUtils.isEmpty(subfolder)) {
            File sub = new File(folder, Asserts.notNull(subfolder));
            files.add(new File(sub, subfolder + ".xml"));
            files.add(new File(sub, fName));
        }
        return files;
    }

    /**
     * A null type searches every type's directory, four candidate paths each.
     */
    private ArrayList candidateFilesFor(int year, HolidayType type) {
        // Directory names are enum names lowercased with Locale.ROOT, so PUBLIC_HOLIDAY maps to
        // public_holiday on any device locale. With no type, the lists for all six types are
        // joined in declaration order.
        if (type != null) return candidateFiles(year,
            new File(type.toString().toLowerCase(Locale.ROOT)));

        ArrayList out = new ArrayList(
            4 * HolidayType.values().length);
        for (
                Iterator iter =
                Arrays.asList(HolidayType.values()).iterator(); iter.hasNext(); ) {

            HolidayType each = (HolidayType)iter.next();
            File dir = new File(each.toString().toLowerCase(Locale.ROOT));
            out.addAll(candidateFiles(year, dir));
        }
        return out;
    }

    private static boolean passesWeekdayFilter(HolidayHandler rule,
            HolidayOccurrence occurrence) {
        // The weekday comes from originalDate, never adjustedDate. It is compared directly with
        // DateMath.dayOfWeekIndex, so both must use the Calendar.DAY_OF_WEEK scale.
        int weekday = new CalendarDate(occurrence.originalDate).getField(
            Calendar.DAY_OF_WEEK);
        // A non-empty ifs list needs at least one matching day, and any matching ifNots day
        // rejects the occurrence. With both lists empty, every occurrence passes.
        if (!rule.getIfs().isEmpty()) {

            boolean found = false;
            for (
                    Iterator iter = rule.getIfs().iterator();
                    iter.hasNext(); ) {

                DayOfWeekCondition cond = (DayOfWeekCondition)iter.next();
                int index = DateMath.dayOfWeekIndex(cond.getDayOfWeek());
                if (index == weekday) {

                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        if (!rule.getIfNots().isEmpty()) {

            for (
                    Iterator iter = rule.getIfNots().iterator();
                    iter.hasNext(); ) {

                DayOfWeekCondition filter = (DayOfWeekCondition)iter.next();
                if (DateMath.dayOfWeekIndex(filter.getDayOfWeek()) == weekday) {

                    return false;
                }
            }
        }
        return true;
    }

    // a frequency of the form "period%remainder" limits the rule to matching years
    private static boolean matchesYearCycle(HolidayHandler handler, int year) {
        // Example: 4%0 keeps 2024 (remainder 0) and drops 2025 (remainder 1). A null frequency, or
        // one without %, keeps every year. A part that is not an integer makes Integer.parseInt
        // throw out of collectForYear.
        String freq = handler.getFrequency();
        if (freq != null && freq.contains("%")) {
            String[] parts = freq.split("%");
            int period = Integer.parseInt(parts[0]);
            int mod = Integer.parseInt(parts[1]);
            return year % period == mod;
        }
        return true;
    }

    /**
     * The File only carries a relative path that is opened as an asset. A missing asset yields an
     * empty list. The parse must complete, which is checked through bridge.isCompleted(). The
     * finally block runs on every path, including when stream is still null.
     */
    private List readRules(File file) {
        InputStream stream = null;
        AssetManager assets = context.getResources().getAssets();

        try {
            try {
                stream = assets.open(file.getPath());
            } catch (FileNotFoundException except) {
                return Collections.EMPTY_LIST;
            }
            HolidaysHandler handler = new HolidaysHandler();
            XmlBridge bridge = new XmlBridge(handler);
            bridge.parse(stream);
            Asserts.assertTrue(bridge.isCompleted());
            return handler.getHolidays();
        } catch (Exception e) {
            return Asserts.logAndWrapThrow(e);
        } finally {
            Closeables.closeQuietly(stream);
        }
    }

    /**
     * Applies only the first transformation present, checked as addDays, addSeconds,
     * nearestWeekday, then nearestWeekdayAfter, which is the required fallback. Any further
     * transformations on the same element are ignored. Both weekday forms return midnight of the
     * computed date.
     */
    private static DateTime applyOffset(DateTime start,
            DateTransformationHandler offset) {

        AdjustmentRule ar = offset.getAddDays();
        if (ar != null) {
            CalendarDate cd = new CalendarDate(start);
            cd.addField(Calendar.DAY_OF_MONTH, ar.getAmount());
            return cd.toDateTime();
        }
        ar = offset.getAddSeconds();
        if (ar != null) {
            CalendarDate cd = new CalendarDate(start);
            cd.addField(Calendar.SECOND, ar.getAmount());
            return cd.toDateTime();
        }
        NearestWeekdayHandler nearest = offset.getNearestWeekday();
        if (nearest != null) {

            CalendarDate2 result = DateMath.nearestWeekday(
                start.getDate(), nearest.getDayOfWeek());
            return new DateTime(result, new TimeOfDay(0, 0));
        }
        nearest = Asserts.notNull(
            offset.getNearestWeekdayAfter());
        CalendarDate2 result = DateMath.nearestWeekdayAfter(
            start.getDate(), nearest.getDayOfWeek());
        return new DateTime(result, new TimeOfDay(0, 0));
    }

    // either returns an extra occurrence or moves the occurrence's observed date
    private HolidayOccurrence findSubstituteHoliday(HolidayHandler rule,
            HolidayOccurrence occurrence) {
        // Needs a mutable copy because originalDate is final and keeps the rule's date, while
        // applySubstitution moves the copy in place.
        CalendarDate2 candidate = new CalendarDate2(
            occurrence.originalDate.getYear(),
            occurrence.originalDate.getMonth(),
            occurrence.originalDate.getDay());

        // Rules are tried in order on the same candidate, and one whose weekday does not match
        // leaves it unchanged. Example with rules Saturday +2 then Sunday +1: a Sunday holiday
        // fails the first rule, the second moves it to Monday, and adjustedDate becomes that
        // Monday.
        Iterator iter = rule.getObservanceRules().iterator();
        while (iter.hasNext()) {

            ObservanceRuleHandler next =
                (ObservanceRuleHandler)iter.next();

            HolidayOccurrence result = applySubstitution(next, candidate,
                occurrence);
            if (result != null) return result;
            // At most one move happens, because later rules are not tried once the candidate
            // differs. A move of zero days leaves the candidate equal, so the loop goes on.
            if (!candidate.equals(occurrence.originalDate)) {

                occurrence.adjustedDate = candidate;
                break;
            }
        }
        return null;
    }

    private HolidayOccurrence applySubstitution(ObservanceRuleHandler rule,
            CalendarDate2 candidate, HolidayOccurrence occur) {
        int index = DateMath.dayOfWeekIndex(rule.getDayOfWeek());
        CalendarDate date = new CalendarDate(candidate);
        if (date.getField(Calendar.DAY_OF_WEEK) == index) {

            if (!rule.isAdditionalHoliday()) {

                date.addField(Calendar.DAY_OF_MONTH,
                    rule.getAddDays());
                candidate.setYear(date.getField(Calendar.YEAR));
                // Calendar.MONTH counts from 0, hence the + 1 for CalendarDate2's 1-based month.
                // All three fields are copied back because a shift can cross a month or year end.
                candidate.setMonth(1 +
                    date.getField(Calendar.MONTH));

                candidate.setDay(
                    date.getField(Calendar.DAY_OF_MONTH));

                // nothing left to add to occurrence
                return null;
            }
            // An additional holiday leaves the candidate alone and returns a copy on the shifted
            // date. For example, a Sunday rule with addDays 1 adds a Monday beside the Sunday. The
            // copy shares the same names and altNames map objects, while types is a new list with
            // ADDITIONAL_HOLIDAY appended.
            date.addField(Calendar.DAY_OF_MONTH, rule.getAddDays());
            CalendarDate2 adjusted = date.toDateOnly();
            HolidayOccurrence out = new HolidayOccurrence(
                adjusted);

            out.names = occur.names;
            out.altNames = occur.altNames;
            out.holidayType = occur.holidayType;
            out.types = new ArrayList(occur.types);
            out.types.add(HolidayKind.ADDITIONAL_HOLIDAY);
            return out;
        }
        // nothing to adjust
        return null;
    }

    /**
     * Returns midnight DateTimes, except for the equinoxes, which carry the table entry's time,
     * and the May full moon, which CountryCalendar returns whole. It returns null when there is no
     * Hebrew list or Nissan entry, no equinox entry, or no adjusted Hijri start. An unhandled
     * value goes to Asserts.logAndThrow.
     */
    private DateTime resolveMovingDate(MovingHoliday event, int year) {
        switch (event) {
            case EASTER_SUNDAY:
                CalendarDate2 easter = DateMath.westernEaster(year);
                return new DateTime(easter, new TimeOfDay(0, 0));
            case ORTHODOX_EASTER_SUNDAY:
                return new DateTime(Calendars.easterSunday(year),
                    new TimeOfDay(0, 0));
            case CHINESE_MONTH_1ST_START:
                // Month starts are indexed from 0, so the Nth Chinese month is starts[N - 1].
                CalendarDate2[] starts =
                    ChineseNewMoon.monthStarts(year);
                return new DateTime(starts[0], new TimeOfDay(0, 0));
            case CHINESE_MONTH_4TH_START:
                starts = ChineseNewMoon.monthStarts(year);
                return new DateTime(starts[3], new TimeOfDay(0, 0));
            case CHINESE_MONTH_5TH_START:
                starts = ChineseNewMoon.monthStarts(year);
                return new DateTime(starts[4], new TimeOfDay(0, 0));
            case CHINESE_MONTH_8TH_START:
                starts = ChineseNewMoon.monthStarts(year);
                return new DateTime(starts[7], new TimeOfDay(0, 0));
            case CHINESE_MONTH_9TH_START:
                starts = ChineseNewMoon.monthStarts(year);
                return new DateTime(starts[8], new TimeOfDay(0, 0));
            case HEBREW_MONTH_1ST_START:
                List holidays = HebrewCalendar.holidays(year);
                if (holidays == null) return null;
                for (Iterator iter = holidays.iterator(); iter.hasNext(); ) {
                    HebrewCalendar.Holiday holiday =
                        (HebrewCalendar.Holiday)iter.next();
                    if (holiday.name.equals("Nissan")) return new DateTime(
                        holiday.date, new TimeOfDay(0, 0));
                }
                return null;
            case HIJRI_MONTH_10TH_START:
                CalendarDate2 date =
                    IslamicCalendar.findMonthStart(10, year);
                return new DateTime(date, new TimeOfDay(0, 0));
            case HIJRI_MONTH_12TH_START:
                CalendarDate2 d12 =
                    IslamicCalendar.findMonthStart(12, year);
                return new DateTime(d12, new TimeOfDay(0, 0));
            case MARCH_EQUINOX:
                EquinoxTable.Entry entry = EquinoxTable.marchEquinox(year);
                return entry != null ? new DateTime(
                    entry.date, entry.time) : null;
            case SEPTEMBER_EQUINOX:
                entry = EquinoxTable.septemberEquinox(year);
                return entry != null ? new DateTime(
                    entry.date, entry.time) : null;
            case FIRST_FULL_MOON_IN_MAY:
                DateTime dt = new DateTime(year, 5, 1);
                return CountryCalendar.fullMoonOnOrAfter(dt, folder);
            case DEEPAVALI:
                CalendarDate2 dvl =
                    CountryCalendar.deepavali(year, folder);
                return new DateTime(dvl, new TimeOfDay(0, 0));
            case ADJUSTED_HIJRI_MONTH_10TH_START:
                date = IslamicCalendar.findStartDate(10, year, folder);
                return date != null ?
                    new DateTime(date, new TimeOfDay(0, 0)) : null;
            case ADJUSTED_HIJRI_MONTH_12TH_START:
                date = IslamicCalendar.findStartDate(12, year, folder);
                return date != null ?
                    new DateTime(date, new TimeOfDay(0, 0)) : null;
            default:
                return Asserts.logAndThrow(
                    new IllegalArgumentException(event.toString()));
        }
    }

    /**
     * Filters first per rule by year (validFrom's year at most year, validTo absent or not
     * earlier, cycle matching), then per occurrence by exact day and weekday. validFrom is read
     * without a null check. Output keeps rule order, with a substitute right after its main
     * occurrence.
     */
    private ArrayList collectForYear(List handlers, int year) {
        ArrayList out = new ArrayList(handlers.size());
        for (Iterator iter = handlers.iterator(); iter.hasNext(); ) {

            HolidayHandler handler = (HolidayHandler)iter.next();
            CalendarDate2 from = handler.getValidFrom();
            if (from.getYear() <= year) {

                CalendarDate2 to = handler.getValidTo();
                if (!(to != null && to.getYear() < year)) {

                    if (matchesYearCycle(handler, year)) {

                        List occurrences = buildOccurrences(handler, year);
                        for (
                                Iterator oIter = occurrences.iterator();
                                oIter.hasNext(); ) {

                            HolidayOccurrence occurrence =
                                (HolidayOccurrence)oIter.next();

                            // The day check uses originalDate, which is the shifted date for a
                            // substitute and the unmoved date for a moved occurrence. For example,
                            // a rule valid from July 1 of the target year drops that year's
                            // January 1 occurrence here.
                            if (!occurrence.originalDate.isBefore(from)) {
                                if (to == null || (
                                    !occurrence.originalDate.isAfter(to))) {

                                    if (passesWeekdayFilter(
                                            handler, occurrence)) {

                                        out.add(occurrence);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return out;
    }

    /**
     * Results from every candidate file are merged without deduplication, so a holiday defined in
     * both a general and a year file appears twice. The list can hold days outside year: a
     * December 31 holiday falling on Saturday with a Saturday +2 rule is observed on January 2 of
     * the next year.
     */
    List loadHolidays(int year, HolidayType type) {
        ArrayList allHolidays = new ArrayList();
        for (Iterator iter = candidateFilesFor(year, type).iterator();
                iter.hasNext(); ) {

            File file = (File)iter.next();
            List fileHolidays = readRules(file);
            allHolidays.addAll(collectForYear(fileHolidays, year));
        }
        class DateComparator implements Comparator {
            public int compareDates(HolidayOccurrence a,
                    HolidayOccurrence b) {
                // Each occurrence by its adjusted date when it has one, else its original date.
                // Collections.sort is stable, so equal dates keep file order.
                return Integer.compare(a.observedDate().toInt(), b.observedDate().toInt());
            }

            @Override
            public int compare(Object one, Object two) {
                return compareDates((HolidayOccurrence)one,
                    (HolidayOccurrence)two);
            }
        }
        Collections.sort(allHolidays, new DateComparator());
        return allHolidays;
    }
}
