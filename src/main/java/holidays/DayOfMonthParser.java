/*
 * Parses a decimal day of month and asserts it lies in 1 to 31.
 */
package holidays;

import app.util.Asserts;

abstract class DayOfMonthParser {
    static int parse(String text) {
        int value = Integer.parseInt(text);
        Asserts.assertTrue(value >= 1 && value <= 31);
        return value;
    }
}
