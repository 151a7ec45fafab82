/*
 * Renderer that separates paragraphs, titles and verses with plain newlines, adds no indent to
 * empty text and parses tags with LineBreakTagHandler.
 */
package com.pelmelio.android.internal.virtuebible;

import android.text.SpannableStringBuilder;

public class LineBreakRenderer extends XmlVerseConverter {

    @Override
    protected int insertParagraphBreak(SpannableStringBuilder text,
	    int initPos) {
	// Returning the position after the inserted newline lets the caller start the title span past
	// it, e.g. initPos 18 becomes 19.
	text.insert(initPos, "\n");
	initPos++;
	return initPos;
    }

    @Override
    protected void appendIndentIfEmpty(SpannableStringBuilder text) {

    }

    @Override
    protected void insertSeparator(SpannableStringBuilder text, int initPos) {

	// initPos is ignored; the separator always goes at the end.
	text.append("\n");
    }
    
    @Override
    protected TagHandler createParser() {
        return new LineBreakTagHandler(this);
    }
    

}
