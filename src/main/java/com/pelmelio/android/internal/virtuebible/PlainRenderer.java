/*
 * Renderer for unstyled text: it keeps LineBreakRenderer's separators but adds no break before
 * titles, applies no extra spans, strips spans at each verse end and uses BracketTagHandler.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class PlainRenderer extends LineBreakRenderer {

    @Override
    protected void onVerseEnd(SpannableStringBuilder buf) {
	super.onVerseEnd(buf);
	// Clearing after the superclass call leaves the builder with no spans, whatever the verse
	// handling added.
	buf.clearSpans();
    };

    @Override
    protected int insertParagraphBreak(SpannableStringBuilder text,
	    int initPos) {
	// do nothing
	return initPos;
    }

    @Override
    public Spannable applySpan(Context ctx, int book, int chapter, Spannable spantext) {
	// do nothing
	return spantext;
    }

    @Override
    protected TagHandler createParser() {
        return new BracketTagHandler(this);
    }
    
    
}
