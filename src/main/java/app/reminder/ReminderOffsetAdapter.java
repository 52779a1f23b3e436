/*
 * Spinner adapter with one label per ReminderInterval in enum order, each worded for the given
 * offset amount. Position i is values()[i] both ways.
 */
package app.reminder;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

class ReminderOffsetAdapter extends ArrayAdapter<String> {

    ReminderOffsetAdapter(@NonNull Context context, int offset) {

        super(context, android.R.layout.simple_spinner_item, offsetLabels(context, offset));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    private static String[] offsetLabels(Context context, int offset) {

        final String[] labels = new String[ReminderInterval.values().length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ReminderInterval.values()[i].formatQuantity(context, offset);
        }

        return labels;
    }

    int positionOf(ReminderInterval interval) {

        for (int i = 0; i < ReminderInterval.values().length; i++) {
            if (ReminderInterval.values()[i] == interval) {
                return i;
            }
        }

        // Reached only if no enum value matches the given interval.
        throw new IllegalArgumentException(interval.toString());
    }

    ReminderInterval intervalAt(int position) {

        // The position is the enum ordinal; a position outside the enum throws
        // ArrayIndexOutOfBoundsException.
        return ReminderInterval.values()[position];
    }
}
