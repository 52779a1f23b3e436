/*
 * Reads the required dayOfWeek attribute (1 to 7) of a nearestWeekday or nearestWeekdayAfter
 * element. getDayOfWeek unboxes the stored value, so it throws NullPointerException if
 * startElement has not run.
 */
package holidays;

import org.xml.sax.Attributes;

import sax.NodeHandler;

public class NearestWeekdayHandler extends ElementHandler {

    private Integer dayOfWeek;

    @Override
    public void startElement(Attributes attributes) {
        this.dayOfWeek = Integer.valueOf(DayOfWeekParser.parse(attributes.getValue("dayOfWeek")));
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
}
