package calendar;

import app.events.update.EventDates;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ActiveDaysCollector{
    /**
     * Only the given month of each bitmap is scanned, because that iterator both starts and stops
     * at that month.
     */
    public static Set collectDays(List eventDates, int maxMonth){
            HashSet activeDays = new HashSet();

        for (EventDates bitmap : (List<EventDates>) eventDates){
            DayRangeIterator iterator = new DayRangeIterator(bitmap, maxMonth);

            while (iterator.hasNext()){
                activeDays.add(iterator.next());
            }
        }

        return activeDays;
    }
}
