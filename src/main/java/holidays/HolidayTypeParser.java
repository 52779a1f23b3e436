/*
 * Maps holidayType text to HolidayType by upper-casing it with Locale.ROOT, then calling valueOf.
 */
package holidays;

import java.util.Locale;

import holiday.HolidayType;

abstract class HolidayTypeParser {
    public static HolidayType parse(String holidayType) {
        return HolidayType.valueOf(holidayType.toUpperCase(Locale.ROOT));
    }
}
