/*
 * Parses a date transformation: a baseDate element, handled by a nested DateElementHandler, plus
 * one transformation child that shifts it. childHandler records each child as it appears. The
 * getters afterwards pick the transformation back out by the element name it was stored under. A
 * call to startElement is treated as unreachable.
 */
package holidays;

import nodes.AdjustmentRule;

import android.util.Pair;

import org.xml.sax.Attributes;

import app.util.Asserts;
import sax.NodeHandler;

public class DateTransformationHandler extends ElementHandler {

    private DateElementHandler baseDate;

    // Element name paired with the handler created for it
    private Pair transformation;

    @Override
    public void startElement(Attributes attributes) {
        Asserts.unreachableWithInfo(attributes.toString());
    }

    @Override
    public void endElement() {
    }

    @Override
    public NodeHandler childHandler(String str) {
        // A repeated baseDate or a second transformation child replaces the earlier one; unknown
        // names return null.
        switch (str) {
            case "baseDate":
                DateElementHandler dateElementHandler = new DateElementHandler();
                this.baseDate = dateElementHandler;
                return dateElementHandler;
            case "addDays":
            // Both names share AdjustmentRule, so only the stored name tells addDays and
            // addSeconds apart.
            case "addSeconds":
                AdjustmentRule adjustmentRule = new AdjustmentRule();
                this.transformation = new Pair(str, adjustmentRule);
                return adjustmentRule;
            case "nearestWeekdayAfter":
            case "nearestWeekday":
                NearestWeekdayHandler nearestWeekdayHandler = new NearestWeekdayHandler();
                this.transformation = new Pair(str, nearestWeekdayHandler);
                return nearestWeekdayHandler;
            default:
                return null;
        }
    }

    /**
     * Each transformation getter reads transformation.first, so it requires a transformation child
     * to have been parsed; with none, transformation is null and the call throws
     * NullPointerException. A stored name that does not match returns null.
     */
    public final AdjustmentRule getAddDays() {
        if (this.transformation.first.equals("addDays")) {
            return (AdjustmentRule) this.transformation.second;
        }
        return null;
    }

    public final AdjustmentRule getAddSeconds() {
        if (this.transformation.first.equals("addSeconds")) {
            return (AdjustmentRule) this.transformation.second;
        }
        return null;
    }

    public DateElementHandler getBaseDate() {
        return this.baseDate;
    }

    public final NearestWeekdayHandler getNearestWeekday() {
        if (this.transformation.first.equals("nearestWeekday")) {
            return (NearestWeekdayHandler) this.transformation.second;
        }
        return null;
    }

    public final NearestWeekdayHandler getNearestWeekdayAfter() {
        if (this.transformation.first.equals("nearestWeekdayAfter")) {
            return (NearestWeekdayHandler) this.transformation.second;
        }
        return null;
    }
}
