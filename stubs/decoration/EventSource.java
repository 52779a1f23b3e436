// Stand-in for the maker's calendar-view library type decoration.EventSource: a source of the
// days of a month that the calendar view marks.
package decoration;

import androidx.lifecycle.LiveData;

public interface EventSource {

    /**
     * The marked days of a month (1-12), as a Map of app.util.CalendarDate2 to ColorInfo.
     */
    LiveData getDayColors(int year, int month);
}
