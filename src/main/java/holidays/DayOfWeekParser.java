/*
 * Parses a decimal day of week and asserts it lies in 1 to 7.
 */
package holidays;

import app.util.Asserts;

abstract class DayOfWeekParser {
    public static int parse(String text) {
        int value = Integer.parseInt(text);
        Asserts.assertTrue(value >= 1 && value <= 7);
        return value;
    }
}
