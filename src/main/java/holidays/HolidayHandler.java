/*
 * Accumulates everything declared for one holiday element. startElement reads the attributes, and
 * childHandler creates a dedicated handler for each recognised child. Each handler goes either
 * into a single slot (date, dateTo) or into a list kept in document order. The getters hand these
 * back once parsing is done, and the date slots hold DateElementHandler instances that in turn
 * resolve to a concrete date rule.
 */
package holidays;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import app.util.CalendarDate2;
import astro.DateMath;
import holiday.HolidayType;
import sax.NodeHandler;

public class HolidayHandler extends ElementHandler {

    private CalendarDate2 validFrom;

    private CalendarDate2 validTo;

    private DateElementHandler dateTo;

    private final ArrayList ifs;

    private final ArrayList ifNots;

    private final ArrayList observanceRules;

    private final ArrayList notes;

    private DateElementHandler date = null;

    private String frequency = null;

    /**
     * Defaults to PUBLIC_HOLIDAY and is replaced only when a holidayType attribute is present.
     */
    private HolidayType holidayType = HolidayType.PUBLIC_HOLIDAY;

    private final ArrayList flags = new ArrayList();

    private final ArrayList names = new ArrayList();

    public HolidayHandler() {
        this.ifs = new ArrayList();
        this.ifNots = new ArrayList();
        this.observanceRules = new ArrayList();
        this.notes = new ArrayList();
    }

    @Override
    public void startElement(Attributes attributes) {
        // validFrom is read without a getIndex check, unlike validTo, holidayType and frequency,
        // which keep their defaults (null, PUBLIC_HOLIDAY, null) when absent.
        this.validFrom = DateMath.parseDate(attributes.getValue("validFrom"));
        int index = attributes.getIndex("validTo");
        if (index >= 0) {
            this.validTo = DateMath.parseDate(attributes.getValue(index));
        }
        int index2 = attributes.getIndex("holidayType");
        if (index2 >= 0) {
            // The value is upper-cased with Locale.ROOT first, so "public_holiday" resolves to
            // PUBLIC_HOLIDAY.
            this.holidayType = HolidayTypeParser.parse(attributes.getValue(index2));
        }
        int index3 = attributes.getIndex("frequency");
        if (index3 >= 0) {
            this.frequency = attributes.getValue(index3);
        }
    }

    @Override
    public void endElement() {
    }

    @Override
    public NodeHandler childHandler(String str) {
        // A repeated date or dateTo replaces the earlier handler, while if, ifNot, observanceRule,
        // flag, note and name children are appended, so several of each are kept. Unknown names
        // return null.
        switch (str) {
            case "date":
                DateElementHandler dateElementHandler = new DateElementHandler();
                this.date = dateElementHandler;
                return dateElementHandler;
            case "dateTo":
                DateElementHandler dateElementHandler2 = new DateElementHandler();
                this.dateTo = dateElementHandler2;
                return dateElementHandler2;
            case "if":
                DayOfWeekCondition dayOfWeekCondition = new DayOfWeekCondition();
                this.ifs.add(dayOfWeekCondition);
                return dayOfWeekCondition;
            case "ifNot":
                DayOfWeekCondition dayOfWeekCondition2 = new DayOfWeekCondition();
                this.ifNots.add(dayOfWeekCondition2);
                return dayOfWeekCondition2;
            case "observanceRule":
                ObservanceRuleHandler observanceRuleHandler = new ObservanceRuleHandler();
                this.observanceRules.add(observanceRuleHandler);
                return observanceRuleHandler;
            case "flag":
                FlagHandler flagHandler = new FlagHandler();
                this.flags.add(flagHandler);
                return flagHandler;
            // Notes are parsed with NameHandler, the same type as names, and differ only by the
            // list they are added to.
            case "note":
                NameHandler nameHandler = new NameHandler();
                this.notes.add(nameHandler);
                return nameHandler;
            case "name":
                NameHandler nameHandler2 = new NameHandler();
                this.names.add(nameHandler2);
                return nameHandler2;
            default:
                return null;
        }
    }

    public final DateElementHandler getDate() {
        return this.date;
    }

    /**
     * The list getters return the handler's own lists rather than copies, so changes made by
     * callers show up here.
     */
    public final List getFlags() {
        return this.flags;
    }

    public final String getFrequency() {
        return this.frequency;
    }

    public final HolidayType getHolidayType() {
        return this.holidayType;
    }

    public final List getIfNots() {
        return this.ifNots;
    }

    public final List getIfs() {
        return this.ifs;
    }

    public final List getNames() {
        return this.names;
    }

    public final List getNotes() {
        return this.notes;
    }

    public final List getObservanceRules() {
        return this.observanceRules;
    }

    public final CalendarDate2 getValidFrom() {
        return this.validFrom;
    }

    public final CalendarDate2 getValidTo() {
        return this.validTo;
    }
}
