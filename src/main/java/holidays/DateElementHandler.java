/*
 * Collects the single date definition inside a date element during SAX parsing. childHandler
 * creates a handler for the recognised child name and remembers it in dateHandler. The four typed
 * getters later expose it, each returning null unless the remembered handler is of its kind. A
 * call to startElement is treated as unreachable, with the attributes passed as info, and ending
 * the element needs no work.
 */
package holidays;

import app.util.Asserts;

import org.xml.sax.Attributes;

import sax.NodeHandler;

public class DateElementHandler extends ElementHandler {

    /**
     * Holds the most recently created child handler; a later date child replaces an earlier one,
     * so only the last is kept.
     */
    private NodeHandler dateHandler;

    @Override
    public void startElement(Attributes attributes) {
        Asserts.unreachableWithInfo(attributes.toString());
    }

    @Override
    public void endElement() {
    }

    @Override
    public NodeHandler childHandler(String str) {
        // Names other than the four shown yield null, and dateHandler is left unchanged in that
        // case.
        switch (str) {
            case "nthWeekdayRuleDate":
                NthWeekdayRuleHandler nthWeekdayRuleHandler = new NthWeekdayRuleHandler();
                this.dateHandler = nthWeekdayRuleHandler;
                return nthWeekdayRuleHandler;
            case "specialDate":
                SpecialDateHandler specialDateHandler = new SpecialDateHandler();
                this.dateHandler = specialDateHandler;
                return specialDateHandler;
            case "fixedDate":
                FixedDateHandler fixedDateHandler = new FixedDateHandler();
                this.dateHandler = fixedDateHandler;
                return fixedDateHandler;
            case "dateTransformation":
                DateTransformationHandler dateTransformationHandler = new DateTransformationHandler();
                this.dateHandler = dateTransformationHandler;
                return dateTransformationHandler;
            default:
                return null;
        }
    }

    /**
     * At most one of the four getters returns non-null for a given element, and all of them return
     * null when no recognised child was seen.
     */
    public final DateTransformationHandler getDateTransformation() {
        NodeHandler handler = this.dateHandler;
        if (handler instanceof DateTransformationHandler) {
            return (DateTransformationHandler) handler;
        }
        return null;
    }

    public final FixedDateHandler getFixedDate() {
        NodeHandler handler = this.dateHandler;
        if (handler instanceof FixedDateHandler) {
            return (FixedDateHandler) handler;
        }
        return null;
    }

    public final NthWeekdayRuleHandler getNthWeekdayRule() {
        NodeHandler handler = this.dateHandler;
        if (handler instanceof NthWeekdayRuleHandler) {
            return (NthWeekdayRuleHandler) handler;
        }
        return null;
    }

    public final SpecialDateHandler getSpecialDate() {
        NodeHandler handler = this.dateHandler;
        if (handler instanceof SpecialDateHandler) {
            return (SpecialDateHandler) handler;
        }
        return null;
    }
}
