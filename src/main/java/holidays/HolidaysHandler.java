/*
 * Root handler that records the country attribute and creates a HolidayHandler for each holiday
 * child, in document order.
 */
package holidays;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import sax.NodeHandler;

public class HolidaysHandler extends ElementHandler {

    private String country;

    private final ArrayList holidays = new ArrayList();

    @Override
    public void startElement(Attributes attributes) {
        this.country = attributes.getValue("country");
    }

    @Override
    public void endElement() {
    }

    @Override
    public NodeHandler childHandler(String str) {
        // A holidays child returns this same handler, so holidays inside it join the same list;
        // other unknown names return null.
        if (!str.equals("holidays")) {
            if (str.equals("holiday")) {
                HolidayHandler holidayHandler = new HolidayHandler();
                this.holidays.add(holidayHandler);
                return holidayHandler;
            }
            return null;
        }
        return this;
    }

    public final List getHolidays() {
        return this.holidays;
    }
}
