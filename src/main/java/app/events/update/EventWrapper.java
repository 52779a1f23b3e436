/*
 * Pairs an event under edit with a copy of its values taken at construction, plus a date, a
 * new-event flag and a delete mode. The copy gets fresh TimeOfDay, ReminderTime, RepeatRule and
 * CalendarDate2 objects rebuilt from their int or long forms, so changes made through event's own
 * objects leave copy as it was.
 */
package app.events.update;

import app.reminder.ReminderTime;

import app.util.Asserts;
import app.util.CalendarDate2;
import app.util.TimeOfDay;

import recurrence.RepeatRule;

public class EventWrapper {
	public EventWrapper(EventData eventData, CalendarDate2 date, boolean isNew, DeleteMode deleteMode){
		EventData original = this.event = eventData;
		TimeOfDay copyTime = original.time;
		if(copyTime != null){
			copyTime = new TimeOfDay(original.time.toInt());
		}
		ReminderTime copyReminder = original.reminderFlags;
		if(copyReminder != null){
			copyReminder = new ReminderTime(original.reminderFlags.getValue());
		}
		RepeatRule copyRepeat = original.repeatFlags;
		if(copyRepeat != null){
			copyRepeat = new RepeatRule(original.repeatFlags.getBits());
		}
		CalendarDate2 startDate = original.seriesStartDate;
		if(startDate != null){
			startDate = new CalendarDate2(original.seriesStartDate.toInt());
		}
		CalendarDate2 endDate = original.seriesEndDate;
		if(endDate != null){
			endDate = new CalendarDate2(original.seriesEndDate.toInt());
		}
		this.copy = new EventData(original.eventId, copyTime, original.message, copyReminder, copyRepeat, startDate, endDate);
		this.date = date;
		// A non-null date with month 0 is passed to Asserts.logAndWrapThrow with its year, month
		// and day; event, copy and date are already set by then.
		if(date != null && date.getMonth() == 0){
			RuntimeException e = new RuntimeException();
			Asserts.logAndWrapThrow(e, "201908282105:2 y=", date.getYear(), " m=", date.getMonth(), " d=", date.getDay());
		}
		this.isNew = isNew;
		this.deleteMode = deleteMode;
	}

	public EventData event;
	public final EventData copy;
	public CalendarDate2 date;
	public boolean isNew;
	public final DeleteMode deleteMode;
}
