/*
 * Tag handler that adds no layout of its own: verse numbers, paragraph starts and title line
 * breaks are all dropped, so only element text, such as title text from handleTextTag, reaches the
 * builder.
 */
package com.pelmelio.android.internal.virtuebible;

import android.text.SpannableStringBuilder;

import org.xmlpull.v1.XmlPullParser;

class SilentTagHandler extends TagHandler {

    final SilentRenderer owner;

    SilentTagHandler(SilentRenderer owner) {
	super(owner);
	this.owner = owner;
    }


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
    }
}
