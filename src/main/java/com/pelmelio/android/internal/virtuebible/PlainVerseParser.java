/*
 * Tag handler for the plain converter that drops paragraph starts and wraps line-break content in
 * angle brackets.
 */
package com.pelmelio.android.internal.virtuebible;

import android.text.SpannableStringBuilder;

import org.xmlpull.v1.XmlPullParser;

class PlainVerseParser extends TagHandler {
	
	final PlainVerseConverter owner;
	
	PlainVerseParser(PlainVerseConverter owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	public SpannableStringBuilder appendParagraphStart(
			XmlPullParser xmlReader, SpannableStringBuilder buffer) {
		// Do nothing
		return buffer;
	}
	
	@Override
	protected void appendLineBreak(SpannableStringBuilder buffer,
			int lineBreakStart) {
		// Wraps everything from lineBreakStart to the end, so "xab" with start 1 becomes "x<ab>".
		buffer.insert(lineBreakStart, "<");
		buffer.append(">");
	}
	
}
