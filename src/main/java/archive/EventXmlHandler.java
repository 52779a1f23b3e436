/*
 * Maps one event element to an EventData row and back. On import, startElement reads optional
 * numeric attributes into a new EventData and characters accumulates the message text. The event
 * is inserted at the first dates child or at endElement, whichever comes first, so that dates rows
 * get the event id. On export, the second constructor wraps a stored event, and write emits its
 * attributes, its message text and one dates child per stored EventDates row.
 */
package archive;

import android.content.Context;

import app.events.update.EventData;
import app.events.update.EventDates;

import java.io.IOException;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import pl.syrato.calendar.events.database.EventsDatabase;

import recurrence.RepeatRule;

import app.reminder.ReminderTime;

import app.util.Asserts;
import app.util.CalendarDate2;
import app.util.ProgressTracker;
import app.util.TimeOfDay;

import sax.NodeHandler;

import xml.XmlHandler;

public class EventXmlHandler implements XmlHandler {
    private final Context context;
    private final EventData event;
    /**
     * Holds the date attribute until the event is inserted, because its EventDates row needs the
     * event id.
     */
    private CalendarDate2 pendingDate;

    EventXmlHandler(Context context) {
        this.context = context;
        this.event = new EventData();
    }

    // Inserts the parsed event once; a "date" attribute also stores its first date
    private void saveEvent() {
        // The null id guard means the event is inserted only once, even though both childHandler
        // and endElement call this.
        if (this.event.eventId == null) {
            EventsDatabase database = EventsDatabase.getInstance(this.context);
            // The returned id is what dates children receive as their parent id.
            this.event.eventId = database.eventDao().insert(this.event);
            if (this.pendingDate != null) {
                // The date attribute becomes a EventDates row for its year, with only that one
                // day flagged.
                EventDates eventDates = new EventDates(this.event.eventId, this.pendingDate.getYear());
                eventDates.addFlag(this.pendingDate.getMonth(), this.pendingDate.getDay());
                database.eventDateDao().insert(eventDates);
            }
        }
    }

    @Override
    public void startElement(Attributes attributes) {
        // Each attribute is optional and set only when present. A present but non-numeric value
        // throws NumberFormatException from parseInt or parseLong.
        int index = attributes.getIndex("time");
        if (index >= 0) {
            this.event.time = new TimeOfDay(Integer.parseInt(attributes.getValue(index)));
        }
        int index2 = attributes.getIndex("reminder_flags");
        if (index2 >= 0) {
            this.event.reminderFlags = new ReminderTime(Long.parseLong(attributes.getValue(index2)));
        }
        int index3 = attributes.getIndex("repeat_flags");
        if (index3 >= 0) {
            this.event.repeatFlags = new RepeatRule(Integer.parseInt(attributes.getValue(index3)));
        }
        int index4 = attributes.getIndex("series_start_date");
        if (index4 >= 0) {
            this.event.seriesStartDate = new CalendarDate2(Integer.parseInt(attributes.getValue(index4)));
        }
        int index5 = attributes.getIndex("series_end_date");
        if (index5 >= 0) {
            this.event.seriesEndDate = new CalendarDate2(Integer.parseInt(attributes.getValue(index5)));
        }
        int index6 = attributes.getIndex("date");
        if (index6 >= 0) {
            this.pendingDate = new CalendarDate2(Integer.parseInt(attributes.getValue(index6)));
        }
        // reminder_time is read after reminder_flags, so when both are present the ReminderTime
        // built from the timestamp replaces the one from reminder_flags.
        int index7 = attributes.getIndex("reminder_time");
        if (index7 >= 0) {
            this.event.reminderFlags = new ReminderTime(new Date(Long.parseLong(attributes.getValue(index7))));
        }
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        // Appending to the earlier message joins text that the parser delivers in several chunks.
        StringBuilder sb = new StringBuilder();
        String message = this.event.message;
        if (message != null) {
            sb.append(message);
        }
        sb.append(chars, start, length);
        this.event.message = sb.toString();
    }

    @Override
    public void write(XmlSerializer xmlSerializer, ProgressTracker progressTracker) throws IOException {
        // Only non-null fields become attributes, under the same names startElement reads, so a
        // written event can be read back.
        xmlSerializer.startTag(null, "event");
        TimeOfDay timeOfDay = this.event.time;
        if (timeOfDay != null) {
            xmlSerializer.attribute(null, "time", Integer.toString(timeOfDay.toInt()));
        }
        ReminderTime reminderTime = this.event.reminderFlags;
        if (reminderTime != null) {
            xmlSerializer.attribute(null, "reminder_flags", Long.toString(reminderTime.getValue()));
        }
        RepeatRule repeatRule = this.event.repeatFlags;
        if (repeatRule != null) {
            xmlSerializer.attribute(null, "repeat_flags", Integer.toString(repeatRule.getBits()));
        }
        CalendarDate2 seriesStartDate = this.event.seriesStartDate;
        if (seriesStartDate != null) {
            xmlSerializer.attribute(null, "series_start_date", Integer.toString(seriesStartDate.toInt()));
        }
        CalendarDate2 seriesEndDate = this.event.seriesEndDate;
        if (seriesEndDate != null) {
            xmlSerializer.attribute(null, "series_end_date", Integer.toString(seriesEndDate.toInt()));
        }
        // Text is written before the dates children. On import the row is inserted at the first
        // dates child, and text arriving after that only changes the in-memory message, since
        // saveEvent never inserts twice.
        if (this.event.message != null) {
            xmlSerializer.text(this.event.message);
        }
        // Every EventDates row of the event is written as a dates child. The date attribute is
        // never written, so re-import restores dates only through these children.
        for (EventDates eventDates : EventsDatabase.getInstance(this.context).eventDateDao().loadByEventId(this.event.eventId)) {
            new DatesXmlHandler(this.context, eventDates).write(xmlSerializer, progressTracker);
        }
        xmlSerializer.endTag(null, "event");
    }

    @Override
    public void endElement() {
        saveEvent();
    }

    @Override
    public NodeHandler childHandler(String name) {
        if (name.equals("dates")) {
            // The event must be inserted first so that eventId exists for the child.
            // Asserts.notNull then checks that it does.
            saveEvent();
            return new DatesXmlHandler(this.context, Asserts.notNull(this.event.eventId).longValue());
        }
        return null;
    }

    /**
     * Export constructor. The event must already have an id, because write loads its dates by
     * eventId.
     */
    EventXmlHandler(Context context, EventData eventData) {
        Asserts.assertTrue(eventData.eventId != null);
        this.context = context;
        this.event = eventData;
    }
}
