/*
 * Parses a flag element whose text names a HolidayKind constant, resolved by exact, case-sensitive
 * valueOf. The optional validFrom and validTo attributes are parsed with DateMath.parseDate only
 * when getIndex finds them; otherwise those fields stay null.
 */
package holidays;

import org.xml.sax.Attributes;

import app.util.CalendarDate2;
import astro.DateMath;
import holiday.HolidayKind;
import nodes.TextNodeHandler;

public class FlagHandler extends TextNodeHandler {

    private HolidayKind type;

    private CalendarDate2 validFrom;

    private CalendarDate2 validTo;

    @Override
    public void startElement(Attributes attributes) {
        int index = attributes.getIndex("validFrom");
        if (index >= 0) {
            this.validFrom = DateMath.parseDate(attributes.getValue(index));
        }
        int index2 = attributes.getIndex("validTo");
        if (index2 >= 0) {
            this.validTo = DateMath.parseDate(attributes.getValue(index2));
        }
    }

    @Override
    protected void onText(String str) {
        this.type = HolidayKind.valueOf(str);
    }

    /**
     * Null until onText has run.
     */
    public final HolidayKind getType() {
        return this.type;
    }
}
