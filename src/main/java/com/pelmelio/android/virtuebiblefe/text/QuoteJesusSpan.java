/*
 * Colours quoted words with the theme's quote colour, read once when the class loads, then sets
 * the paint to the theme's default typeface after the base class has applied that colour.
 */
package com.pelmelio.android.virtuebiblefe.text;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import com.pelmelio.android.internal.virtuebible.Marker;
import com.pelmelio.android.internal.virtuebible.Preferences;
import com.pelmelio.android.internal.virtuebible.StylePrefs;

public class QuoteJesusSpan extends ForegroundColorSpan implements Marker {

    private static final StylePrefs theme = Preferences.getStylePrefs();
    
    public QuoteJesusSpan() {
        super(theme.getQuoteJesusColor());
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        super.updateDrawState(tp);
        
        tp.setTypeface(theme.getDefaultTypeface());
    }
    
}
