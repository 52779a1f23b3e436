/*
 * Lists the four repeat units, and their order matters because RepeatRule stores their ordinals in
 * its low three bits. getQuantityLabel picks the matching plural string resource for a count.
 */
package recurrence;

import app.util.Asserts;

import pl.syrato.calendar.R;

import android.content.Context;

public enum RepeatType {
	DAY, WEEK, MONTH, YEAR;

	public String getQuantityLabel(Context context, int count) {
		int resId;

		switch(this) {
			case DAY:
				resId = R.plurals.days;
				break;

			case WEEK:
				resId = R.plurals.weeks;
				break;

			case MONTH:
				resId = R.plurals.months;
				break;

			case YEAR:
				resId = R.plurals.years;
				break;

			default:
				return Asserts.logAndThrow(new IllegalStateException("Invalid type: " + this));
		}

		return context.getResources().getQuantityString(resId, count);
	}
}
