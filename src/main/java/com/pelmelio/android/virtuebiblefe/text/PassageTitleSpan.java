/*
 * Renders passage titles in the theme's large font size, passage-title colour and bold-italic
 * typeface. Both the draw pass and the measure pass go through applyTextSize, so the size used for
 * layout matches the size drawn. The colour is set only in updateDrawState, since it does not
 * change text metrics.
 */
package com.pelmelio.android.virtuebiblefe.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.StyleSpan;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.Preferences;
import com.pelmelio.android.internal.virtuebible.StylePrefs;

public class PassageTitleSpan extends StyleSpan {

    private static final boolean debug = AppConfig.isDebug();
    private static final StylePrefs theme = Preferences.getStylePrefs();

    public PassageTitleSpan() {
        super(android.graphics.Typeface.BOLD_ITALIC);
    }

    private void applyStyle(Paint paint) {
        Typeface current = theme.getDefaultBoldItalicTypeface();
        // Styles the typeface does not provide itself are faked.
        int fake = getStyle() & ~current.getStyle();

        if ((fake & android.graphics.Typeface.BOLD) != 0)
            paint.setFakeBoldText(true);

        if ((fake & android.graphics.Typeface.ITALIC) != 0)
            paint.setTextSkewX(-0.25f);

        paint.setTypeface(current);
    }

    private void applyTextSize(TextPaint paint) {
        paint.setTextSize(theme.getLargeFontSize());
        applyStyle(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(theme.getPassageTitleColor());
        applyTextSize(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTextSize(paint);
    }

}
