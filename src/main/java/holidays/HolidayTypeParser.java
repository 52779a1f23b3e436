package holidays;

import java.util.Locale;

import holiday.Region;

abstract class HolidayTypeParser {
    /**
     * Locale.ROOT keeps upper-casing locale-independent; for example, "public_holiday" becomes
     * PUBLIC_HOLIDAY.
     */
    public static Region parse(String holidayType) {
        return Region.valueOf(holidayType.toUpperCase(Locale.ROOT));
    }
}
