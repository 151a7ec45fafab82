/*
 * Tag handler for LineBreakRenderer: verse numbers keep the base span plus an extra space, each
 * paragraph start is a single newline, and a passage title ends with a newline and no indent.
 */
package com.pelmelio.android.internal.virtuebible;

import android.text.SpannableStringBuilder;

import org.xmlpull.v1.XmlPullParser;

class LineBreakTagHandler extends TagHandler {

    final LineBreakRenderer owner;
    
    LineBreakTagHandler(LineBreakRenderer owner) {
	super(owner);
	this.owner = owner;
    }
    
    @Override
    public SpannableStringBuilder appendVerseNumber(int verse,
	    SpannableStringBuilder text) {
	super.appendVerseNumber(verse, text);
	// Verse 5 yields "5  ": the base appends "5 " and this adds a second space outside the span.
	text.append(" ");
	return text;
    }
    
    @Override
    public SpannableStringBuilder appendParagraphStart(XmlPullParser parser,
	    SpannableStringBuilder text) {
	text.append("\n");
	return text;
    }
    
    @Override
    protected void appendLineBreak(SpannableStringBuilder text, int initPos) {
	text.append("\n");
    }
}
