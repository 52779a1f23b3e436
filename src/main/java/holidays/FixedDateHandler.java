/*
 * Reads a fixed calendar date from the required day (1 to 31) and month (1 to 12) attributes. The
 * day is not checked against the month, so day="31" month="2" passes. Children are treated as
 * unreachable.
 */
package holidays;

import org.xml.sax.Attributes;

import sax.NodeHandler;

public class FixedDateHandler extends ElementHandler {

    private Integer day;

    private Integer month;

    @Override
    public void startElement(Attributes attributes) {
        this.day = Integer.valueOf(DayOfMonthParser.parse(attributes.getValue("day")));
        this.month = Integer.valueOf(MonthParser.parse(attributes.getValue("month")));
    }

    @Override
    public void endElement() {
    }

    @Override
    public NodeHandler childHandler(String str) {
        return app.util.Asserts.unreachableWithInfo(str);
    }

    public final int getDay() {
        return this.day.intValue();
    }

    public final int getMonth() {
        return this.month.intValue();
    }
}
