package app.events.update;

import app.reminder.ReminderTime;

import app.util2.Asserts;
import app.util2.CalendarDate2;
import app.util2.TimeOfDay;

import recurrence.RepeatRule;

public class EventWrapper {
	/**
	 * event keeps the caller's object, while copy rebuilds each non-null field from its int or
	 * long form. Later edits to event's field objects therefore leave copy unchanged as a
	 * baseline. The message string is shared.
	 */
	public EventWrapper(EventData eventData, CalendarDate2 date, boolean isNew, DeleteMode deleteMode){
		EventData copy = this.event = eventData;
		TimeOfDay copy2 = copy.time;
		if(copy2 != null){
			copy2 = new TimeOfDay(copy.time.toInt());
		}
		ReminderTime copyReminder = copy.reminderFlags;
		if(copyReminder != null){
			copyReminder = new ReminderTime(copy.reminderFlags.getValue());
		}
		RepeatRule copyRepeat = copy.repeatFlags;
		if(copyRepeat != null){
			copyRepeat = new RepeatRule(copy.repeatFlags.getBits());
		}
		CalendarDate2 startDate = copy.seriesStartDate;
		if(startDate != null){
			startDate = new CalendarDate2(copy.seriesStartDate.toInt());
		}
		CalendarDate2 endDate = copy.seriesEndDate;
		if(endDate != null){
			endDate = new CalendarDate2(copy.seriesEndDate.toInt());
		}
		this.copy = new EventData(copy.eventId, copy2, copy.message, copyReminder, copyRepeat, startDate, endDate);
		this.date = date;
		// A month of 0 is reported through Asserts with year, month and day. A null date skips the
		// check.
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
