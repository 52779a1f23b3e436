package holiday;

import app.util.CalendarDate2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HolidayOccurrence {
    public Map names = new HashMap();
    public Map altNames = new HashMap();
    public HolidayType holidayType;
    public final CalendarDate2 originalDate;
    /**
     * Null unless an observance rule moved the date; filtering and sorting then use it instead.
     */
    public CalendarDate2 adjustedDate;
    public List types = new ArrayList();

    public HolidayOccurrence(CalendarDate2 originalDate) {

        this.originalDate = originalDate;
    }

    /** The day it is kept on: adjustedDate when an observance rule moved it, else originalDate. */
    public CalendarDate2 observedDate() {
        return adjustedDate != null ? adjustedDate : originalDate;
    }
}
