/*
 * Holds the day of week, 1 to 7, from the required dayOfWeek attribute of an if or ifNot element.
 * Child elements are treated as unreachable, and getDayOfWeek needs startElement to have run
 * first.
 */
package holidays;

import org.xml.sax.Attributes;

import sax.NodeHandler;

public class DayOfWeekCondition extends ElementHandler {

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
