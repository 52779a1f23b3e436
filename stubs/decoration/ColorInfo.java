// Stand-in for the maker's calendar-view library type decoration.ColorInfo: how the calendar
// view marks one day.
package decoration;

public class ColorInfo {

    // The drawable drawn under the day.
    public int resourceId;
}
