/*
 * Builds text from a format resource with a second string resource as its argument, then colours
 * the inserted string blue.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import static app.util.Asserts.assertTrue;

public abstract class TextHighlighter {
    /**
     * Colours the first occurrence of the inserted string. The format must contain it, or the
     * assertion fails.
     */
    public static CharSequence highlight(Context context, int formatResId, int highlightResId) {
        String highlight = context.getString(highlightResId);
        String text = context.getString(formatResId, highlight);
        // indexOf returns the first match, which can lie in the format's own wording before the
        // inserted argument.
        int start = text.indexOf(highlight);
        assertTrue(start >= 0);
        SpannableString spannableString = new SpannableString(text);
        // The end is exclusive, so with start 4 and a three-character highlight the span covers
        // indexes 4 to 6.
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), start, highlight.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
