/*
 * Holds one event's editable fields as public, nullable values and copies them into and out of an
 * Android Bundle. The Bundle constructor and writeToBundle build keys the same way: a fixed
 * prefix, then optional group text, then a field suffix. Data saved with saveWithPrefix under a
 * group is read back by the two-argument constructor given the same group, and saveTo pairs with
 * the one-argument constructor. Compound values travel as their int or long forms and are rebuilt
 * when read. equals and hashCode cover all seven fields.
 */
package app.events.update;

import app.reminder.ReminderTime;

import app.util.CalendarDate2;
import app.util.TimeOfDay;

import android.os.Bundle;

import recurrence.RepeatRule;

import java.util.Objects;

public class EventData {
	/**
	 * Leaves every field null.
	 */
	public EventData(){
	}

	public EventData(Long eventId, TimeOfDay time, String message, ReminderTime reminderFlags, RepeatRule repeatFlags, CalendarDate2 seriesStartDate, CalendarDate2 seriesEndDate){
		this.eventId = eventId;
		this.time = time;
		this.message = message;
		this.reminderFlags = reminderFlags;
		this.repeatFlags = repeatFlags;
		this.seriesStartDate = seriesStartDate;
		this.seriesEndDate = seriesEndDate;
	}

	public EventData(Bundle bundle){
		this(bundle, null);
	}

	public EventData(Bundle bundle, String group){
		String prefix = "pl.syrato.calendar.event.";
		// The group joins the prefix with no separator, so group "a" gives keys ending in ".a_id"
		// and ".atime".
		if(group != null){
			prefix = (prefix + group);
		}
		// Each field is set only when its key exists, so an absent key leaves the field null
		// instead of taking a Bundle default such as 0.
		if(bundle.containsKey(prefix + "_id")){
			this.eventId = bundle.getLong(prefix + "_id");
		}
		if(bundle.containsKey(prefix + "time")){
			this.time = new TimeOfDay(bundle.getInt(prefix + "time"));
		}
		if(bundle.containsKey(prefix + "message")){
			this.message = bundle.getString(prefix + "message");
		}
		if(bundle.containsKey(prefix + "reminder_flags")){
			this.reminderFlags = new ReminderTime(bundle.getLong(prefix + "reminder_flags"));
		}
		if(bundle.containsKey(prefix + "repeat_flags")){
			this.repeatFlags = new RepeatRule(bundle.getInt(prefix + "repeat_flags"));
		}
		if(bundle.containsKey(prefix + "series_start_date")){
			this.seriesStartDate = new CalendarDate2(bundle.getInt(prefix + "series_start_date"));
		}
		if(bundle.containsKey(prefix + "series_end_date")){
			this.seriesEndDate = new CalendarDate2(bundle.getInt(prefix + "series_end_date"));
		}
	}

	private void writeToBundle(Bundle bundle, String group){
		String prefix = "pl.syrato.calendar.event.";
		if(group != null){
			prefix = (prefix + group);
		}
		// A null field writes no key at all, and the reading constructor turns that absence back
		// into null.
		if(this.eventId != null){
			bundle.putLong(prefix + "_id", this.eventId);
		}
		if(this.time != null){
			bundle.putInt(prefix + "time", this.time.toInt());
		}
		if(this.message != null){
			bundle.putString(prefix + "message", this.message);
		}
		if(this.reminderFlags != null){
			bundle.putLong(prefix + "reminder_flags", this.reminderFlags.getValue());
		}
		if(this.repeatFlags != null){
			bundle.putInt(prefix + "repeat_flags", this.repeatFlags.getBits());
		}
		if(this.seriesStartDate != null){
			bundle.putInt(prefix + "series_start_date", this.seriesStartDate.toInt());
		}
		if(this.seriesEndDate != null){
			bundle.putInt(prefix + "series_end_date", this.seriesEndDate.toInt());
		}
	}

	public void saveTo(Bundle bundle){
		this.writeToBundle(bundle, null);
	}

	public void saveWithPrefix(Bundle bundle, String group){
		this.writeToBundle(bundle, group);
	}

	@Override
	public boolean equals(Object other){
		if(this == other){
			return true;
		}
		if(other == null || getClass() != other.getClass()){
			return false;
		}
		EventData event = (EventData) other;
		return Objects.equals(this.eventId, event.eventId) && Objects.equals(this.time, event.time) && Objects.equals(this.message, event.message) && Objects.equals(this.reminderFlags, event.reminderFlags) && Objects.equals(this.repeatFlags, event.repeatFlags) && Objects.equals(this.seriesStartDate, event.seriesStartDate) && Objects.equals(this.seriesEndDate, event.seriesEndDate);
	}

	@Override
	public int hashCode(){
		int result = 0;
		// Each of the first six fields is folded in as running total times 31 plus its hash, with
		// 0 for null. The end-date hash is then added last without a further multiply, so with
		// every field null the result is 0.
		int result2 = (((((((((((this.eventId != null ? this.eventId.hashCode() : 0) * 31) + ((this.time != null) ? this.time.hashCode() : 0)) * 31) + ((this.message != null) ? this.message.hashCode() : 0)) * 31) + ((this.reminderFlags != null) ? this.reminderFlags.hashCode() : 0)) * 31) + ((this.repeatFlags != null) ? this.repeatFlags.hashCode() : 0)) * 31) + ((this.seriesStartDate != null) ? this.seriesStartDate.hashCode() : 0)) * 31;
		if(this.seriesEndDate != null){
			result = this.seriesEndDate.hashCode();
		}
		return result2 + result;
	}

	public TimeOfDay time;
	public String message;
	public RepeatRule repeatFlags;
	public CalendarDate2 seriesStartDate;
	public CalendarDate2 seriesEndDate;
	public ReminderTime reminderFlags;
	public Long eventId;
}
