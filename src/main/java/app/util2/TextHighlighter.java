package app.util2;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import static app.util2.Asserts.assertTrue;

public abstract class TextHighlighter {
    /**
     * Colours the first occurrence of the inserted string. The format must contain it, or the
     * assertion fails. The colour 0xFF0000FF is ARGB, and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    public static CharSequence highlight(Context context, int formatResId, int highlightResId) {
        String string = context.getString(highlightResId);
        String string2 = context.getString(formatResId, new Object[]{string});
        int indexOf = string2.indexOf(string);
        assertTrue(indexOf >= 0);
        SpannableString spannableString = new SpannableString(string2);
        spannableString.setSpan(new ForegroundColorSpan(-16776961), indexOf, string.length() + indexOf, 33);
        return spannableString;
    }
}
