/*
 * The three ways a reminder can be placed relative to its event, each with a localized label.
 */
package app.reminder;

import android.content.Context;

import app.util.Asserts;

import pl.syrato.calendar.R;

public enum ReminderType {
    AT_EVENT_TIME,
    BEFORE_EVENT,
    EXACT_DATE;

    public String getLabel(Context context) {
        switch (this) {
            case AT_EVENT_TIME:
                return context.getString(R.string.promptForm_type_atEventTime);
            case BEFORE_EVENT:
                return context.getString(R.string.promptForm_type_beforeEvent);
            case EXACT_DATE:
                return context.getString(R.string.promptForm_type_exactDate);
            default:
                // Only reached if a constant is added without its own case here.
                return Asserts.logAndThrow(new IllegalStateException("Invalid type: " + this));
        }
    }
}
