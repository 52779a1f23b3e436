/*
 * Maps the nth attribute text "1" to "4" or "last" onto Occurrence constants by exact match.
 * Anything else, such as "Last" or "5", is passed to Asserts.logAndWrapThrow as a ParseException
 * holding the text with offset 0.
 */
package holidays;

import java.text.ParseException;

import app.util.Asserts;
import holiday.Occurrence;

abstract class OccurrenceParser {
    public static Occurrence parse(String str) {
        switch (str) {
            case "1":
                return Occurrence.FIRST;
            case "2":
                return Occurrence.SECOND;
            case "3":
                return Occurrence.THIRD;
            case "4":
                return Occurrence.FOURTH;
            case "last":
                return Occurrence.LAST;
            default:
                return Asserts.logAndWrapThrow(new ParseException(str, 0));
        }
    }
}
