/*
 * Yields the dates of a repeat series, one per next() call, and stops either after the rule's
 * count of dates or once past an end date. next() hands out the cursor's date, then moves the
 * cursor on from the start date by an accumulated offset. For weekly rules it visits each set
 * weekday in turn.
 */
package recurrence;

import app.util.CalendarDate;
import app.util.CalendarDate2;
import app.util.Asserts;

import java.util.Calendar;
import java.util.Iterator;

public class RecurrenceIterator implements Iterator<CalendarDate2> {

	private final RepeatRule rule;
	private final CalendarDate startDate;
	private CalendarDate endDate;
	private Integer count;
	private final CalendarDate cursor;
	private int offset;


	public RecurrenceIterator(RepeatRule rule, CalendarDate2 startDate, CalendarDate2 endDate) {
		this.rule = rule;
		this.startDate = new CalendarDate(startDate);

		// A nonzero count selects count mode and leaves endDate null, so hasNext checks only
		// count.
		if (rule.getCount() != 0) {
			count = 0;
		} else {
			if (endDate == null) {
				endDate = new CalendarDate2(2099, 12, 31);
			}

			this.endDate = new CalendarDate(endDate);
		}

		this.cursor = new CalendarDate(this.startDate.toDateOnly());
	}


	@Override
	public boolean hasNext() {
		if (count != null) {
			return count < rule.getCount();
		} else {
			// The end date is inclusive: a cursor on the end date still counts as having a next
			// date.
			return !cursor.isAfter(endDate);
		}
	}


	@Override
	public CalendarDate2 next() {
		if (!hasNext()) {
			return null;
		}

		CalendarDate2 ret = cursor.toDateOnly();

		// With count 3, the three calls raise count to 1, 2 and 3; the third returns without
		// advancing, and hasNext turns false.
		if (rule.getCount() > 0) {
			if (count != null) {
				count += 1;
			} else {
				count = 0;
			}

			if (count >= rule.getCount()) {
				return ret;
			}
		}

		RepeatType type = rule.getType();

		if (type == RepeatType.WEEK) {
			int startDay = cursor.getField(Calendar.DAY_OF_WEEK);

			// Looks for a later set weekday in the same week first; Calendar numbers the days
			// Sunday 1 to Saturday 7.
			for (int i = startDay + 1; i <= Calendar.SATURDAY; i++) {
				if (rule.isDaySet(i)) {
					cursor.addField(Calendar.DAY_OF_WEEK, i - startDay);
					return ret;
				}
			}
		}

		int field;
		switch (type) {
			case DAY:
				field = Calendar.DAY_OF_MONTH;
				break;

			case WEEK:
				field = Calendar.WEEK_OF_YEAR;
				break;

			case MONTH:
				field = Calendar.MONTH;
				break;

			case YEAR:
				field = Calendar.YEAR;
				break;

			default:
				Asserts.unreachable();
				throw new IllegalArgumentException(type.toString());
		}

		// Rebuilding from startDate with the total offset ties each step to the start date instead
		// of to the previous occurrence.
		cursor.setDate(startDate.toDateOnly());

		// Bug? Month 31.1 + 1 -> 28.(29.).2 + 1 -> 31.3
		offset += rule.getInterval();
		cursor.addField(field, offset);

		if (type == RepeatType.WEEK) {
			int startDay = cursor.getField(Calendar.DAY_OF_WEEK);

			// Example: start on a Monday with Monday and Wednesday set, interval 1. After
			// Wednesday the cursor goes to start plus one week, then to that week's first set day,
			// Monday, with a shift of 0.
			for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
				if (rule.isDaySet(i)) {
					cursor.addField(Calendar.DAY_OF_WEEK, i - startDay);
					return ret;
				}
			}
		}

		return ret;
	}


	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
