/*
 * Tag handler for AngleBracketRenderer that drops verse numbers and paragraph starts and marks
 * each passage title as <title> with no trailing newline.
 */
package com.pelmelio.android.internal.virtuebible;

import android.text.SpannableStringBuilder;

import org.xmlpull.v1.XmlPullParser;

class AngleBracketTagHandler extends TagHandler {

    final AngleBracketRenderer owner;
    AngleBracketTagHandler(AngleBracketRenderer owner) {
	super(owner);
	this.owner = owner;
    }
    
    // we don't need verse numbers here
    @Override
    public SpannableStringBuilder appendVerseNumber(int verse,
	    SpannableStringBuilder text) {
	
	return text;
    }

    @Override
    public SpannableStringBuilder appendParagraphStart(XmlPullParser parser,
	    SpannableStringBuilder text) {
	return text;
    }

    @Override
    protected void appendLineBreak(SpannableStringBuilder text, int initPos) {
	// initPos is where the title text begins, so inserting here and then appending closes the
	// title in brackets, e.g. "Title" becomes "<Title>".
	text.insert(initPos, "<");
	text.append(">");
    }

}
