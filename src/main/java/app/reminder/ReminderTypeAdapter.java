/*
 * Spinner adapter whose row 0 means no reminder, followed by one row per ReminderType in enum
 * order, so row n holds type n−1. positionOf and typeAt convert between rows and types, with null
 * standing for row 0.
 */
package app.reminder;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import pl.syrato.calendar.R;

public class ReminderTypeAdapter extends ArrayAdapter<String> {

    ReminderTypeAdapter(@NonNull Context context) {

        super(context, android.R.layout.simple_spinner_item, buildLabels(context));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    private static String[] buildLabels(Context context) {

        // One extra slot at index 0 for the none label.
        final String[] labels = new String[ReminderType.values().length + 1];
        labels[0] = context.getString(R.string.promptForm_type_none);

        for (int i = 0; i < ReminderType.values().length; i++) {
            labels[i+1] = ReminderType.values()[i].getLabel(context);
        }

        return labels;
    }

    public int positionOf(ReminderType type) {

        // null maps to the none row.
        if (type == null) {
            return 0;
        }

        for (int i = 0; i < ReminderType.values().length; i++) {
            if (ReminderType.values()[i] == type) {
                return i + 1;
            }
        }

        throw new IllegalArgumentException(type.toString());
    }

    ReminderType typeAt(int position) {

        // Row 0 means no reminder; row 2 gives values()[1], BEFORE_EVENT.
        if (position == 0) {
            return null;
        }

        return ReminderType.values()[position - 1];
    }
}
