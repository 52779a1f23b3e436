/*
 * Parses a decimal month number and asserts it lies in 1 to 12.
 */
package holidays;

import app.util.Asserts;

abstract class MonthParser {
    public static int parse(String text) {
        int value = Integer.parseInt(text);
        Asserts.assertTrue(value >= 1 && value <= 12);
        return value;
    }
}
