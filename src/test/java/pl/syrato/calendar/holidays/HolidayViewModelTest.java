/*
 * Checks that HolidayViewModel serves holidays for the country and region stored in the default
 * shared preferences, and that it follows later edits to those preferences without being
 * initialised again. The model comes from a ViewModelProvider backed by a store the test owns, is
 * handed a HolidayRepository, then is asked for one day's holidays and a month's marked days,
 * while the repository is asked directly for a date range. Every LiveData result is read through
 * valueOf, which observes it and drains the main looper.
 */
package pl.syrato.calendar.holidays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import app.util.CalendarDate2;
import decoration.ColorInfo;
import holiday.HolidayOccurrence;
import pl.syrato.calendar.R;

/**
 * The holidays of the country and region chosen in the settings, for a day, a date range and the
 * calendar's month, as the day screen and the calendar view ask for them.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayViewModelTest {

    /**
     * Returns the first value the LiveData emits; idling the main looper delivers values posted to
     * the main thread, and if none has arrived the get(0) fails the test with an index error.
     */
    private static <T> T valueOf(LiveData<T> data) {
        List<T> values = new ArrayList<>();
        data.observeForever(values::add);
        ShadowLooper.idleMainLooper();
        return values.get(0);
    }

    private static List<String> names(List<HolidayOccurrence> holidays) {
        List<String> names = new ArrayList<>();
        for (HolidayOccurrence holiday : holidays) {
            // Each entry is the yyyymmdd number of the date followed by the English name, for
            // example "20241120 Repentance and Prayer Day".
            names.add(holiday.originalDate.toInt() + " " + holiday.names.get("en"));
        }
        return names;
    }

    @Test
    public void holidaysOfChosenCountryAndRegion() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(context.getString(R.string.setting_holiday_country_key), "deu")
            .putString(context.getString(R.string.setting_holiday_country_prefix) + "deu", "sn")
            .commit();
        ViewModelStore store = new ViewModelStore();
        HolidayViewModel model = new ViewModelProvider(() -> store).get(HolidayViewModel.class);
        assertFalse(model.isInitialized());
        // Runnable::run as the second argument runs each task at once on the calling thread, so
        // loading needs no background thread before the looper is idled.
        HolidayRepository repository = new HolidayRepository(context, Runnable::run);
        model.initialize(repository);
        assertTrue(model.isInitialized());

        // Saxony's own holiday, with holidays turned on by default.
        assertEquals(List.of("20241120 Repentance and Prayer Day"),
            names(valueOf(model.getHolidays(new CalendarDate2(2024, 11, 20)))));
        // The range 20 December 2023 to 10 January 2024 crosses a year end and yields three
        // holidays, in date order.
        assertEquals(List.of("20231225 Christmas Day", "20231226 Boxing Day", "20240101 New Year's Day"),
            names(valueOf(repository.getHolidays(new CalendarDate2(2023, 12, 20), new CalendarDate2(2024, 1, 10)))));
        Map<CalendarDate2, ColorInfo> days = valueOf(model.getDayColors(2024, 10));
        assertEquals(new TreeSet<>(List.of(20241003, 20241031)), toInts(days));
        assertEquals(R.drawable.holiday_marker, days.get(new CalendarDate2(2024, 10, 3)).resourceId);

        // Another country: a holiday moved off a Sunday marks the Monday.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(context.getString(R.string.setting_holiday_country_key), "usa").commit();
        // 4 July 2021 fell on a Sunday, so only Monday 5 July, 20210705, is marked and the 4th is
        // not.
        assertEquals(new TreeSet<>(List.of(20210705)), toInts(valueOf(model.getDayColors(2021, 7))));

        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(context.getString(R.string.setting_holiday_enabled_key), false).commit();
        // The same model, with no new initialize call, returns an empty list once holidays are
        // turned off in the preferences.
        assertTrue(valueOf(model.getHolidays(new CalendarDate2(2021, 7, 5))).isEmpty());
    }

    private static TreeSet<Integer> toInts(Map<CalendarDate2, ColorInfo> days) {
        TreeSet<Integer> out = new TreeSet<>();
        for (CalendarDate2 day : days.keySet()) {
            out.add(day.toInt());
        }
        return out;
    }
}
