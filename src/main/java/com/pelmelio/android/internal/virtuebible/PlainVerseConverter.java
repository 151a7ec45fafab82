/*
 * Variant of the XML verse converter that adds no marker spans, no leading indent and no paragraph
 * starts, and separates verses with a trailing space.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class PlainVerseConverter extends XmlVerseConverter {

	@Override
	public Spannable applySpan(Context context, int bookNumber, 
			int chapterNumber, Spannable text) {
		// do nothing at all
		return text;
	}

	@Override
	protected void insertSeparator(SpannableStringBuilder buffer, int start) {
		// Unlike the base class, start is ignored and the space always goes after the verse.
		buffer.append(" ");
	}

	@Override
	protected void appendIndentIfEmpty(SpannableStringBuilder buffer) {
	}	
	
	
	@Override
	protected TagHandler createParser() {
		return new PlainVerseParser(this);
	}
	
}
