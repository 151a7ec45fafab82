/*
 * Tag handler used by PlainRenderer: verse numbers appear in square brackets, paragraph starts add
 * nothing, and each passage title becomes a bracketed line.
 */
package com.pelmelio.android.internal.virtuebible;

import android.text.SpannableStringBuilder;

import org.xmlpull.v1.XmlPullParser;

class BracketTagHandler extends TagHandler {

    final PlainRenderer owner;

    BracketTagHandler(PlainRenderer owner) {
	super(owner);
	this.owner = owner;
    }
    
    @Override
    public SpannableStringBuilder appendVerseNumber(int verse,
	    SpannableStringBuilder text) {
	// Verse 12 gives "[12 ]": the base method appends "12 " after the bracket, then the closing
	// bracket goes at the new end.
	text.append("[");
	super.appendVerseNumber(verse, text);
	text.insert(text.length(), "]");
	return text;
    }
    
    @Override
    public SpannableStringBuilder appendParagraphStart(XmlPullParser parser,
	    SpannableStringBuilder text) {
	return text;
    }

    @Override
    protected void appendLineBreak(SpannableStringBuilder text, int initPos) {
	// "Title" becomes "<Title>" followed by a newline.
	text.insert(initPos, "<");
	text.append(">\n");
    }

}
