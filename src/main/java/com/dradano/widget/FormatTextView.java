/*
 * Extends TextView with an append that colours only the newly added text, leaving earlier text as
 * it was.
 */
package com.dradano.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can append text in its own colour.
 */
public class FormatTextView extends TextView {

    public FormatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void append(CharSequence text, int color) {
        if (text == null) return;
        SpannableString span = new SpannableString(text);
        // The span covers just this text, and EXCLUSIVE_EXCLUSIVE keeps text appended later from
        // taking on this colour.
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        append(span);
    }
}
