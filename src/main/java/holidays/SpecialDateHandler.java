/*
 * Resolves its text content to a MovingHoliday constant by exact name through valueOf; getType
 * returns it.
 */
package holidays;

import holiday.MovingHoliday;
import nodes.TextNodeHandler;

public class SpecialDateHandler extends TextNodeHandler {

    private MovingHoliday type;

    @Override
    protected void onText(String str) {
        this.type = MovingHoliday.valueOf(str);
    }

    public final MovingHoliday getType() {
        return this.type;
    }
}
