package calendar;

import app.events.update.MonthCounts;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ActiveDaysCollector{
    /**
     * Only the given month of each bitmap is scanned, because that iterator both starts and stops
     * at that month.
     */
    public static Set collectDays(List monthsCounts, int month){
            HashSet activeDays = new HashSet();

        for (MonthCounts bitmap : (List<MonthCounts>) monthsCounts){
            DayRangeIterator iterator = new DayRangeIterator(bitmap, month);

            while (iterator.hasNext()){
                activeDays.add(iterator.next());
            }
        }

        return activeDays;
    }
}
