/*
 * Robolectric tests that run HolidayFinder over date ranges for several countries and regions and
 * compare the results, in order, with expected lists. The holidays() helper turns each
 * HolidayOccurrence into a date and English name, then adds its type flags when there are any.
 * assertHolidays() compares that list with the expected strings. Cases cover fixed and weekday
 * dates, Easter-based days, lunar, Chinese and Hijri months, and astronomical dates.
 */
package holiday;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import astro.DateMath;

/**
 * Every date form of the holiday rules, checked against the real dates of the holidays in the
 * bundled files. A plain Application: CalendarApplication may set the debug mode only once per
 * process, and Robolectric creates it again for every test.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayDatesTest {

    /**
     * Holidays from..to (yyyy-MM-dd) of a country and region, each as "yyyyMMdd English name",
     * dated on the day kept, followed by its flags if any.
     */
    static List<String> holidays(String country, String region, String from, String to) {
        // Dates are parsed with DateMath.parseDate; the last findHolidays argument is null, as in
        // every call shown.
        List<String> out = new ArrayList<>();
        for (Object o : new HolidayFinder(RuntimeEnvironment.getApplication(), country, region)
                .findHolidays(DateMath.parseDate(from), DateMath.parseDate(to), null)) {
            HolidayOccurrence h = (HolidayOccurrence) o;
            // toInt() of the kept date gives the yyyyMMdd number, and a non-empty types is
            // appended in its list form, such as " [REGIONAL_HOLIDAY]".
            out.add(h.observedDate().toInt() + " "
                + h.names.get("en") + (h.types.isEmpty() ? "" : " " + h.types));
        }
        return out;
    }

    static void assertHolidays(String country, String region, String from, String to, String... expected) {
        // The comparison is order-sensitive: any extra, missing or reordered holiday fails.
        assertEquals(Arrays.asList(expected), holidays(country, region, from, to));
    }

    @Test
    public void gregorianForms() {
        // Fixed dates, nth and last weekdays, moves off weekends, an observance file.
        assertHolidays("usa", null, "2021-05-01", "2021-07-31", "20210509 Mother's Day",
            "20210531 Memorial Day", "20210618 Juneteenth National Independence Day",
            "20210620 Father's Day", "20210705 Independence Day");
        // This narrow range holds only Thanksgiving, the fourth Thursday of November 2021.
        assertHolidays("usa", null, "2021-11-20", "2021-11-30", "20211125 Thanksgiving Day");
        // Easter and days counted from it.
        assertHolidays("deu", null, "2024-03-01", "2024-05-31", "20240329 Good Friday",
            "20240401 Easter Monday", "20240501 Labour Day", "20240509 Ascension Day",
            "20240520 Whit Monday");
        // Orthodox Easter fell on 5 May 2024, so Clean Monday, 48 days earlier, is 18 March and
        // Orthodox Good Friday is 3 May.
        assertHolidays("grc", null, "2024-03-15", "2024-05-10", "20240318 Clean Monday",
            "20240325 Independence Day", "20240501 Labour Day", "20240503 Orthodox Good Friday",
            "20240505 Orthodox Easter Sunday", "20240506 Orthodox Easter Monday");
        // The Wednesday nearest to 19 November; the Thursday after the first Sunday of September.
        for (String day : new String[]{"20231122", "20241120", "20251119"}) {
            // The year is taken from the expected date to build that year's range.
            String year = day.substring(0, 4);
            // 19 November 2024 is a Tuesday, giving the 20th; in 2023 it was a Sunday, giving the
            // 22nd (3 days ahead rather than 4 back).
            assertHolidays("deu", "sn", year + "-11-02", year + "-11-30",
                day + " Repentance and Prayer Day [REGIONAL_HOLIDAY]");
        }
        // The first Sunday of September 2024 is the 1st, so the Thursday after it is the 5th.
        assertHolidays("che", "ge", "2024-09-01", "2024-09-30", "20240905 Genevan Fast [REGIONAL_HOLIDAY]");
        // In 2025 the first Sunday is the 7th, giving Thursday 11 September.
        assertHolidays("che", "ge", "2025-09-01", "2025-09-30", "20250911 Genevan Fast [REGIONAL_HOLIDAY]");
    }

    @Test
    public void lunarForms() {
        // From 1 Nissan; Independence Day moves off Monday 13 May 2024 and Saturday 3 May 2025.
        assertHolidays("isr", null, "2024-04-01", "2024-06-30", "20240423 Passover",
            "20240429 Seventh day of Passover", "20240514 Independence Day", "20240612 Shavuot");
        // This range around the moved 2025 date holds only the Thursday before it.
        assertHolidays("isr", null, "2025-04-20", "2025-05-10", "20250501 Independence Day");
        // Yom Kippur falls nine days after the first day of Rosh Hashanah: 3 October plus 9 is 12
        // October.
        assertHolidays("isr", null, "2024-10-01", "2024-10-13", "20241003 Rosh Hashanah",
            "20241004 Rosh Hashanah (second day)", "20241012 Yom Kippur");
        // Chinese months 1, 4, 5, 8 and 9.
        assertHolidays("hkg", null, "2024-02-01", "2024-02-28", "20240210 Lunar New Year's Day",
            "20240211 The second day of Lunar New Year", "20240212 The third day of Lunar New Year",
            "20240213 The fourth day of Lunar New Year");
        assertHolidays("hkg", null, "2024-05-10", "2024-10-31", "20240515 The Birthday of the Buddha",
            "20240610 Tuen Ng Festival", "20240701 Hong Kong Special Administrative Region Establishment Day",
            "20240918 The day following the Chinese Mid-Autumn Festival", "20241001 National Day",
            "20241011 Chung Yeung Festival");
        // Hijri months 10 and 12, computed, and as announced in Malaysia (a day later in 2025).
        assertHolidays("tur", null, "2024-04-08", "2024-04-15",
            "20240409 Eve of Ramadan Feast [PART_DAY_HOLIDAY]", "20240410 Ramadan Feast, day 1",
            "20240411 Ramadan Feast, day 2", "20240412 Ramadan Feast, day 3");
        // The 2025 range ends on 31 March, so only the eve and the first two days fall inside it.
        assertHolidays("tur", null, "2025-03-29", "2025-03-31",
            "20250329 Eve of Ramadan Feast [PART_DAY_HOLIDAY]", "20250330 Ramadan Feast, day 1",
            "20250331 Ramadan Feast, day 2");
        // The tur Feast of Sacrifice starts on 16 June 2024; the mys Hari Raya Haji below is the
        // next day.
        assertHolidays("tur", null, "2024-06-16", "2024-06-16", "20240616 Feast of Sacrifice, day 1");
        // The mys Aidilfitri of 2025 starts on 31 March, a day after the first day of the tur
        // Ramadan Feast above.
        assertHolidays("mys", null, "2025-03-29", "2025-06-10", "20250331 Hari Raya Aidilfitri",
            "20250401 Hari Raya Aidilfitri (second day)", "20250501 Labour Day", "20250607 Hari Raya Haji");
        assertHolidays("mys", null, "2024-04-01", "2024-06-30", "20240410 Hari Raya Aidilfitri",
            "20240411 Hari Raya Aidilfitri (second day)", "20240501 Labour Day", "20240617 Hari Raya Haji");
    }

    @Test
    public void astronomicalForms() {
        // Equinoxes moved from UTC to Japan's time: 22 September 2025 18:20 UTC is the 23rd there.
        assertHolidays("jpn", null, "2024-03-15", "2024-03-31", "20240320 Vernal Equinox Day");
        // Japan is nine hours ahead of UTC, so 18:20 UTC on 22 September is 03:20 on the 23rd
        // there.
        assertHolidays("jpn", null, "2025-09-16", "2025-09-30", "20250923 Autumnal Equinox Day");
        // The first full moon of May as Sri Lanka keeps it, and Deepavali.
        String[][] years = {{"2014", "0514", "0515", "1022"}, {"2021", "0526", "0527", "1104"},
            {"2023", "0505", "0506", "1112"}, {"2024", "0523", "0524", "1031"},
            {"2025", "0512", "0513", "1020"}};
        for (String[] y : years) {
            // The range starts on 2 May, leaving 1 May out, and ends on 30 November, after every
            // listed Deepavali.
            assertHolidays("lka", null, y[0] + "-05-02", y[0] + "-11-30",
                y[0] + y[1] + " Vesak Full Moon Poya Day [BANK_HOLIDAY]",
                y[0] + y[2] + " Day following Vesak Full Moon Poya Day [BANK_HOLIDAY]",
                y[0] + y[3] + " Deepavali Festival Day");
        }
    }
}
