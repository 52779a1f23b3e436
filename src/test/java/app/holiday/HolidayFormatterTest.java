/*
 * Checks that a holiday found by HolidayFinder is named in the language of the current resources.
 * It falls back to English when no translation exists and appends a note for a substitute day. The
 * holiday helper finds one day's holidays for a country and returns one of them by index. The test
 * switches the resource qualifiers from German to Japanese between checks.
 */
package app.holiday;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.util.CalendarDate2;
import holiday.HolidayFinder;
import holiday.HolidayOccurrence;

/**
 * A holiday's name in the app's language.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayFormatterTest {

    private static HolidayOccurrence holiday(String country, int year, int month, int day, int index) {
        CalendarDate2 date = new CalendarDate2(year, month, day);
        // A one-day range, with the same date as start and end; the region and the last argument
        // are null.
        List holidays = new HolidayFinder(RuntimeEnvironment.getApplication(), country, null)
            .findHolidays(date, date, null);
        // The cast is needed because findHolidays returns a raw List; index 0 is the first holiday
        // of that day.
        return (HolidayOccurrence) holidays.get(index);
    }

    @Test
    @Config(qualifiers = "de")
    public void namesInAppLanguage() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // With the "de" qualifier, Germany's 25 December comes out under its German name.
        assertEquals("1. Weihnachtstag", HolidayFormatter.format(resources, holiday("deu", 2024, 12, 25, 0)));
        // No German name: English; a substitute day says so.
        assertEquals("Christmas Day", HolidayFormatter.format(resources, holiday("usa", 2024, 12, 25, 0)));
        assertEquals("Autumnal Equinox Day (substitute holiday)",
            HolidayFormatter.format(resources, holiday("jpn", 2024, 9, 23, 0)));
        // Resources are fetched again after the qualifier change, before formatting the same
        // Japanese holiday.
        RuntimeEnvironment.setQualifiers("ja");
        resources = RuntimeEnvironment.getApplication().getResources();
        // Under Japanese the name is translated, while the substitute note stays in English.
        assertEquals("秋分の日 (substitute holiday)",
            HolidayFormatter.format(resources, holiday("jpn", 2024, 9, 23, 0)));
    }
}
