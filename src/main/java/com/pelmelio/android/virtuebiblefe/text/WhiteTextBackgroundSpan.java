/*
 * Paints a text range's background in the given color and forces the range's text to white,
 * whatever text color was set before the span applies.
 */
package com.pelmelio.android.virtuebiblefe.text;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;

/**
 * A background color span whose text is drawn in white.
 */
public final class WhiteTextBackgroundSpan extends BackgroundColorSpan {

    /**
     * 0xFFFFFFFF is opaque white in ARGB. It overrides whatever text color was set before, keeping
     * the text readable on the background.
     */
    public WhiteTextBackgroundSpan(int color) {
        super(color);
    }
    
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.WHITE);
    }
}
