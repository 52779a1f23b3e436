/*
 * Reads the three required attributes of an observance rule and exposes them unboxed through the
 * getters.
 */
package holidays;

import org.xml.sax.Attributes;

import app.util.Asserts;
import sax.NodeHandler;

public class ObservanceRuleHandler extends ElementHandler {

    private Integer dayOfWeek;

    private Integer addDays;

    private Boolean additionalHoliday;

    @Override
    public void startElement(Attributes attributes) {
        this.dayOfWeek = Integer.valueOf(DayOfWeekParser.parse(attributes.getValue("dayOfWeek")));
        // addDays has no range check, so negative values such as "-2" are accepted; a missing or
        // non-numeric value throws NumberFormatException.
        this.addDays = Integer.valueOf(attributes.getValue("addDays"));
        // Boolean.valueOf yields true only for "true" in any letter case, so a missing attribute
        // or "yes" gives false.
        this.additionalHoliday = Boolean.valueOf(attributes.getValue("additionalHoliday"));
    }

    @Override
    public void endElement() {
    }

    @Override
    public NodeHandler childHandler(String str) {
        return Asserts.unreachableWithInfo(str);
    }

    public final int getAddDays() {
        return this.addDays.intValue();
    }

    public final int getDayOfWeek() {
        return this.dayOfWeek.intValue();
    }

    public final boolean isAdditionalHoliday() {
        return this.additionalHoliday.booleanValue();
    }
}
