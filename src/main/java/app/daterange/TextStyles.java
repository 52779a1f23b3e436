/*
 * Applies a text appearance style resource to the given TextView.
 */
package app.daterange;

import android.widget.TextView;

public abstract class TextStyles {

    public static void applyTextAppearance(TextView textView, int resId) {
        textView.setTextAppearance(resId);
    }

}
