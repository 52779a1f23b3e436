/*
 * Turns a holiday occurrence into the text shown to the user. It reads the first configured locale
 * from the resources, picks the occurrence's name through a chain of language fallbacks, and wraps
 * it in a resource pattern when the day was added by an observance rule.
 */
package app.holiday;

import android.content.res.Resources;

import java.util.Locale;

import app.util.CompatUtils;
import holiday.HolidayKind;
import holiday.HolidayOccurrence;
import pl.syrato.calendar.R;

public abstract class HolidayFormatter {

    /**
     * The holiday's name in the app's language, else in English, else in any language it has. A
     * day added by an observance rule is marked as a substitute.
     */
    public static String format(Resources resources, HolidayOccurrence occurrence) {
        // Only the first locale in the configuration's list is used.
        Locale locale = (Locale) CompatUtils.getLocales(resources.getConfiguration()).get(0);
        // The rule files key names by ISO 639-1 code; toLanguageTag gives "he" where getLanguage
        // may give the old "iw".
        String name = (String) occurrence.names.get(locale.toLanguageTag().split("-")[0]);
        if (name == null) {
            name = (String) occurrence.names.get("en");
        }
        if (name == null) {
            // When the map has several names and neither language key matches, the map's iteration
            // order decides which name is used.
            name = occurrence.names.isEmpty() ? "" : (String) occurrence.names.values().iterator().next();
        }
        // The name is passed as the argument of the holiday_format_additional string.
        return occurrence.types.contains(HolidayKind.ADDITIONAL_HOLIDAY)
            ? resources.getString(R.string.holiday_format_additional, name) : name;
    }
}
