/*
 * Fills a spinner with each integer from min to max inclusive, so an entry's position is its
 * offset from min; max below min gives an empty adapter.
 */
package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter over the whole numbers from min to max, in order.
 */
public class NumberRangeAdapter extends ArrayAdapter<Integer> {
    private final int min;

    public NumberRangeAdapter(Context context, int min, int max) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.min = min;
        for (int value = min; value <= max; value++) {
            add(value);
        }
    }

    public int positionOf(int value) {
        // With min 1, value 5 is at position 4.
        return value - min;
    }
}
