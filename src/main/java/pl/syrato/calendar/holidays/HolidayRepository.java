package pl.syrato.calendar.holidays;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import app.util.CalendarDate2;
import holiday.HolidayFinder;
import holiday.HolidayOccurrence;
import pl.syrato.calendar.settings.HolidayPreferences;

/**
 * Holidays of the country and region chosen in the holiday settings, computed on the executor
 * from the rule files in the assets. No holidays when they are turned off or no country is chosen.
 */
public class HolidayRepository {

    private interface Query {
        List find(HolidayFinder finder);
    }

    private final Context context;
    private final Executor executor;

    public HolidayRepository(Context context, Executor executor) {
        this.context = context;
        this.executor = executor;
    }

    /**
     * Holidays from one date to another, both included, sorted by the day they are kept.
     */
    public LiveData<List<HolidayOccurrence>> getHolidays(CalendarDate2 from, CalendarDate2 to) {
        return load(finder -> finder.findHolidays(from, to, null));
    }

    /**
     * Holidays of a month (1-12).
     */
    public LiveData<List<HolidayOccurrence>> getMonthHolidays(int year, int month) {
        return load(finder -> finder.findHolidaysForMonth(month, year, null));
    }

    // The settings are read on every query, so a change shows in the next one.
    private LiveData<List<HolidayOccurrence>> load(Query query) {
        MutableLiveData<List<HolidayOccurrence>> result = new MutableLiveData<>();
        executor.execute(() -> {
            String country = HolidayPreferences.isHolidayEnabled(context)
                ? HolidayPreferences.getSelectedCountry(context) : null;
            // A null region reads the files of every holiday category.
            result.postValue(TextUtils.isEmpty(country) ? Collections.emptyList() : query.find(
                new HolidayFinder(context, country,
                    HolidayPreferences.getSelectedRegion(context, country))));
        });
        return result;
    }
}
