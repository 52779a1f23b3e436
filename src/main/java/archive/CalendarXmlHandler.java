/*
 * Root handler for the calendar XML archive. On export it writes a calendar element with version 2
 * and one event child per stored event, advancing the progress tracker once per event. On import
 * it handles calendar and notes elements itself and creates a new EventXmlHandler for each event
 * or note child. It returns null for any other name.
 */
package archive;

import android.content.Context;

import app.events.update.EventData;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import pl.syrato.calendar.events.database.EventsDatabase;

import app.util.Asserts;
import app.util.ProgressTracker;

import sax.NodeHandler;

import xml.XmlHandler;

public class CalendarXmlHandler implements XmlHandler {
    private final Context context;

    CalendarXmlHandler(Context context) {
        this.context = context;
    }

    @Override
    public void startElement(Attributes attributes) {
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        Asserts.unreachable();
    }

    @Override
    public void write(XmlSerializer xmlSerializer, ProgressTracker progressTracker) throws IOException {
        xmlSerializer.startTag(null, "calendar");
        xmlSerializer.attribute(null, "version", Integer.toString(2));
        EventData[] events = EventsDatabase.getInstance(this.context).eventDao().get();
        // Steps are added before the loop so that each tick counts one of events.length steps. An
        // empty table adds zero steps and goes straight to finish.
        progressTracker.addSteps(events.length);
        for (EventData eventData : events) {
            new EventXmlHandler(this.context, eventData).write(xmlSerializer, progressTracker);
            progressTracker.tick();
        }
        xmlSerializer.endTag(null, "calendar");
        progressTracker.finish();
    }

    @Override
    public void endElement() {
    }

    @Override
    public NodeHandler childHandler(String name) {
        switch (name) {
            case "event":
            case "note":
                return new EventXmlHandler(this.context);
            case "notes":
            case "calendar":
                return this;
            default:
                return null;
        }
    }
}
