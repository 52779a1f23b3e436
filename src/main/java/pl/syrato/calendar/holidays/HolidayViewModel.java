package pl.syrato.calendar.holidays;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.CalendarDate2;
import decoration.ColorInfo;
import decoration.EventSource;
import holiday.HolidayOccurrence;
import pl.syrato.calendar.R;

/**
 * Holidays for the day screen and the days the calendar view marks as holidays.
 */
public class HolidayViewModel extends ViewModel implements EventSource {

    private HolidayRepository repository;

    public boolean isInitialized() {
        return repository != null;
    }

    public void initialize(HolidayRepository repository) {
        this.repository = repository;
    }

    public LiveData<List<HolidayOccurrence>> getHolidays(CalendarDate2 day) {
        return repository.getHolidays(day, day);
    }

    /**
     * The days of a month (1-12) that are holidays, each marked with holiday_marker.
     */
    @Override
    public LiveData<Map<CalendarDate2, ColorInfo>> getDayColors(int year, int month) {
        return Transformations.map(repository.getMonthHolidays(year, month), holidays -> {
            ColorInfo colorInfo = new ColorInfo();
            colorInfo.resourceId = R.drawable.holiday_marker;
            Map<CalendarDate2, ColorInfo> days = new HashMap<>();
            for (HolidayOccurrence holiday : holidays) {
                days.put(holiday.observedDate(), colorInfo);
            }
            return days;
        });
    }
}
