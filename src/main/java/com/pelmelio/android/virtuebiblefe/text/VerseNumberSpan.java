/*
 * Draws a verse number in the theme's verse-number colour and bold typeface, and returns that
 * number from getIndex. Only the draw pass is styled; measuring is left to ForegroundColorSpan.
 */
package com.pelmelio.android.virtuebiblefe.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.IndexedSelectable;
import com.pelmelio.android.internal.virtuebible.Preferences;
import com.pelmelio.android.internal.virtuebible.StylePrefs;

public class VerseNumberSpan extends ForegroundColorSpan implements IndexedSelectable {

    private static final boolean debug = AppConfig.isDebug();
    private static final StylePrefs theme = Preferences.getStylePrefs();
    
    private final int verseNumber; 
    
    public VerseNumberSpan(int verseNum) {
        // The colour passed here is replaced in updateDrawState, which sets the theme colour
        // without calling the base method.
        super(1);
        this.verseNumber = verseNum;
    }
    
    private void applyStyle(Paint paint) {
        Typeface current = theme.getDefaultBoldTypeface();
        // Only BOLD is requested, so fake is either zero or the bold bit alone; the bold bit is
        // set only when the theme's bold face lacks it.
        int fake = Typeface.BOLD & ~(current.getStyle());
        
        if ((fake & android.graphics.Typeface.BOLD) != 0)
            paint.setFakeBoldText(true);

        if ((fake & android.graphics.Typeface.ITALIC) != 0)
            paint.setTextSkewX(-0.25f);
        
        paint.setTypeface(current);
    }
    
    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(theme.getVerseNumberColor());
        applyStyle(tp);
    }

    @Override
    public int getIndex() {
        return verseNumber;
    }
    
}
