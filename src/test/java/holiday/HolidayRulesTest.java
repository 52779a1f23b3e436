/*
 * Robolectric tests, reusing assertHolidays, of the rules that move or add holiday dates or limit
 * them to certain years, weekdays or regions. They also check what happens when files, regions or
 * announced dates are missing. The XML bridge is then run directly with a HolidaysHandler over
 * small inline documents. Those runs check that unknown elements are skipped and that a wrong root
 * leaves the parse incomplete.
 */
package holiday;

import static holiday.HolidayDatesTest.assertHolidays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

import holidays.HolidaysHandler;
import xml.XmlBridge;

/**
 * The rules the holiday engine applies to the dates, and its error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayRulesTest {

    @Test
    public void observanceRules() {
        // Saturday to Friday by the first rule, Sunday to Monday by the second.
        assertHolidays("usa", null, "2021-12-20", "2021-12-31", "20211224 Christmas Day");
        // 25 December 2021 was a Saturday, kept on Friday the 24th; in 2022 it was a Sunday, kept
        // on Monday the 26th.
        assertHolidays("usa", null, "2022-12-20", "2022-12-31", "20221226 Christmas Day");
        // An extra day two days after a Sunday, while the moved day keeps its own rule.
        assertHolidays("hkg", null, "2022-12-24", "2022-12-31", "20221225 Christmas Day",
            "20221226 The first weekday after Christmas Day", "20221227 Christmas Day [ADDITIONAL_HOLIDAY]");
        // In 2021 Christmas fell on a Saturday, so the first weekday after it is Monday the 27th
        // and no extra day is added.
        assertHolidays("hkg", null, "2021-12-24", "2021-12-31", "20211225 Christmas Day",
            "20211227 The first weekday after Christmas Day");
        // 4 May 2025 was a Sunday and the 5th is already a holiday, so the extra Greenery Day
        // falls on the 6th.
        assertHolidays("jpn", null, "2025-05-01", "2025-05-10", "20250503 Constitution Memorial Day",
            "20250504 Greenery Day", "20250505 Children's Day", "20250506 Greenery Day [ADDITIONAL_HOLIDAY]");
        // Kept only on the weekdays listed: the fourth day of the new year follows a Sunday.
        assertHolidays("hkg", null, "2025-01-28", "2025-02-03", "20250129 Lunar New Year's Day",
            "20250130 The second day of Lunar New Year", "20250131 The third day of Lunar New Year");
        // Sorted by the day kept: Juneteenth, moved off Sunday, after Father's Day on that Sunday.
        assertHolidays("usa", null, "2022-06-01", "2022-06-30", "20220619 Father's Day",
            "20220620 Juneteenth National Independence Day");
    }

    @Test
    public void validityAndFrequency() {
        // 1990 holds both dates of the Day of German Unity; from 1991 on, only 3 October.
        assertHolidays("deu", null, "1990-06-10", "1990-10-31", "19900617 Day of German Unity",
            "19901003 Day of German Unity");
        assertHolidays("deu", null, "1991-06-10", "1991-10-31", "19911003 Day of German Unity");
        // In 2019 Japan had no Emperor's Birthday: the old one ended in 2018, the new began in 2020.
        assertHolidays("jpn", null, "2018-12-20", "2018-12-31", "20181223 The Emperor's Birthday",
            "20181224 The Emperor's Birthday [ADDITIONAL_HOLIDAY]");
        // Empty expectations: no holiday may fall in these ranges.
        assertHolidays("jpn", null, "2019-12-20", "2019-12-31");
        assertHolidays("jpn", null, "2019-02-20", "2019-02-28");
        // A year file and a region file from 2018 on.
        assertHolidays("deu", "ni", "2016-10-31", "2016-10-31");
        assertHolidays("deu", "ni", "2017-10-31", "2017-10-31", "20171031 Reformation Day");
        assertHolidays("deu", "ni", "2018-10-31", "2018-10-31", "20181031 Reformation Day [REGIONAL_HOLIDAY]");
        // Inauguration Day in years with year % 4 == 1 only, moved off Sunday in 2013.
        assertHolidays("usa", "dc", "2013-01-20", "2013-01-21", "20130121 Martin Luther King Jr. Day",
            "20130121 Inauguration Day [REGIONAL_HOLIDAY]");
        // 2024 % 4 is 0, so there is no Inauguration Day; 2025 % 4 is 1 and it falls on Monday 20
        // January, after the holiday listed first that day.
        assertHolidays("usa", "dc", "2024-01-20", "2024-01-20");
        assertHolidays("usa", "dc", "2025-01-20", "2025-01-20", "20250120 Martin Luther King Jr. Day",
            "20250120 Inauguration Day [REGIONAL_HOLIDAY]");
        // No Hijri dates announced for 2026 yet: those holidays are left out, nothing fails.
        assertHolidays("mys", null, "2026-03-01", "2026-06-30", "20260501 Labour Day");
    }

    @Test
    public void missingFilesAndTurkishLocale() throws Exception {
        // No files for the country at all, or none for the region: no holidays, or the country's.
        assertHolidays("aus", null, "2024-01-01", "2024-12-31");
        // A region with no file still yields the country's holidays.
        assertHolidays("usa", "nowhere", "2024-07-01", "2024-07-31", "20240704 Independence Day");
        // Turkish lower-casing would turn the asset folder public_holiday into publıc_holıday.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        // The default locale is restored in finally, so later tests in the process run under the
        // usual one.
        try {
            assertHolidays("tur", null, "2024-10-28", "2024-10-29",
                "20241028 Eve of Republic Day [PART_DAY_HOLIDAY]", "20241029 Republic Day");
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void xmlBridgeSkipsUnknownElements() throws Exception {
        HolidaysHandler handler = new HolidaysHandler();
        XmlBridge bridge = new XmlBridge(handler);
        // The extra element and the holiday nested in it are skipped; only the holiday directly
        // under the root is kept, and its name holds an escaped ampersand.
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(
            "<holidays><extra><holiday validFrom='2000-01-01'/></extra>"
            + "<holiday validFrom='2000-01-01'><date><fixedDate day='2' month='3'/></date>"
            + "<name lang='en'>A&amp;B</name></holiday></holidays>")), bridge);
        assertTrue(bridge.isCompleted());
        assertEquals(1, handler.getHolidays().size());

        bridge = new XmlBridge(new HolidaysHandler());
        // A document whose root is calendar rather than holidays leaves isCompleted() false.
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(
            "<calendar><holiday validFrom='2000-01-01'/></calendar>")), bridge);
        assertFalse(bridge.isCompleted());
    }
}
