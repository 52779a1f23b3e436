/*
 * Reads a rule of the form "nth given weekday of a month" from three required attributes, each
 * checked by its parser. For example, dayOfWeek="2" month="11" nth="last" gives day 2, month 11
 * and Occurrence.LAST, while nth="5" is rejected by OccurrenceParser. Children are treated as
 * unreachable.
 */
package holidays;

import org.xml.sax.Attributes;

import holiday.Occurrence;
import sax.NodeHandler;

public class NthWeekdayRuleHandler extends ElementHandler {

    private Integer dayOfWeek;

    private Integer month;

    private Occurrence nth;

    @Override
    public void startElement(Attributes attributes) {
        this.dayOfWeek = Integer.valueOf(DayOfWeekParser.parse(attributes.getValue("dayOfWeek")));
        this.month = Integer.valueOf(MonthParser.parse(attributes.getValue("month")));
        this.nth = OccurrenceParser.parse(attributes.getValue("nth"));
    }

    @Override
    public void endElement() {
    }

    @Override
    public NodeHandler childHandler(String str) {
        return app.util.Asserts.unreachableWithInfo(str);
    }

    public final int getDayOfWeek() {
        return this.dayOfWeek.intValue();
    }

    public final int getMonth() {
        return this.month.intValue();
    }

    public final Occurrence getNth() {
        return this.nth;
    }
}
