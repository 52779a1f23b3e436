/*
 * Reads and writes one dates element of an event. The parent-id constructor is used on import:
 * text chunks are buffered, and endElement splits them on commas into twelve month values and
 * inserts the row. The EventDates constructor is used on export, where write produces the year
 * attribute and the comma-terminated values.
 */
package archive;

import android.content.Context;

import app.events.update.EventDates;

import java.io.IOException;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import pl.syrato.calendar.events.database.EventsDatabase;

import app.util.ProgressTracker;

import sax.NodeHandler;

import xml.XmlHandler;

/**
 * One EventDates row: a year attribute and twelve per-month flag values.
 */
public class DatesXmlHandler implements XmlHandler {
    private final Context context;
    private final EventDates eventDate;
    /**
     * Stays null until the first text chunk arrives.
     */
    private StringBuilder datesBuffer;

    DatesXmlHandler(Context context, EventDates eventDates) {
        this.context = context;
        this.eventDate = eventDates;
    }

    @Override
    public void startElement(Attributes attributes) {
        // The attribute named dates holds the year. If it is missing, getValue gives null and
        // parseInt throws NumberFormatException.
        this.eventDate.year = Integer.parseInt(attributes.getValue("dates"));
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        if (this.datesBuffer == null) {
            // Text can arrive in several chunks, so it is collected here until endElement.
            this.datesBuffer = new StringBuilder(length);
        }
        this.datesBuffer.append(chars, start, length);
    }

    @Override
    public void write(XmlSerializer xmlSerializer, ProgressTracker progressTracker) throws IOException {
        xmlSerializer.startTag(null, "dates");
        xmlSerializer.attribute(null, "dates", Integer.toString(this.eventDate.year));
        // One comma-terminated value per month
        StringBuilder sb = new StringBuilder();
        // For example, twelve values of 0 give the text 0,0,0,0,0,0,0,0,0,0,0,0, with a trailing
        // comma.
        for (int month = 1; month <= 12; month++) {
            sb.append(this.eventDate.getFlags(month));
            sb.append(',');
        }
        xmlSerializer.text(sb.toString());
        xmlSerializer.endTag(null, "dates");
    }

    @Override
    public void endElement() {
        // The trailing comma from write yields no empty token, so twelve tokens are read. Fewer
        // than twelve makes nextToken throw NoSuchElementException.
        StringTokenizer stringTokenizer = new StringTokenizer(this.datesBuffer.toString(), ",");
        for (int month = 1; month <= 12; month++) {
            this.eventDate.setFlags(month, Integer.parseInt(stringTokenizer.nextToken()));
        }
        EventsDatabase database = EventsDatabase.getInstance(this.context);
        // The id returned by insert is kept in rowId on the same object.
        this.eventDate.rowId = database.eventDateDao().insert(this.eventDate);
    }

    @Override
    public NodeHandler childHandler(String name) {
        return null;
    }

    /**
     * Starts a fresh EventDates under the event id. startElement fills the year and endElement
     * fills the flags.
     */
    DatesXmlHandler(Context context, long parentId) {
        this.context = context;
        this.eventDate = new EventDates();
        this.eventDate.parentId = parentId;
    }
}
