/*
 * Turns verse XML elements into text in a SpannableStringBuilder, each handler appending to and
 * returning the builder it is given. Element handlers read from a parser positioned on a start tag
 * and walk to the matching end tag, leaving the parser there. Layout hooks for verse numbers,
 * paragraph starts and title line breaks are overridden by subclasses, and title placement also
 * calls back into the owning XmlVerseConverter.
 */
package com.pelmelio.android.internal.virtuebible;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TagHandler {
    /**
     * Converter whose insertParagraphBreak decides what goes before a title.
     */
    final XmlVerseConverter renderer;

    protected TagHandler(XmlVerseConverter renderer) {
        this.renderer = renderer;
    }

    public SpannableStringBuilder appendVerseNumber(int verse,
	    SpannableStringBuilder text) {

	final String verseString = Integer.toString(verse);

	int initPos = text.length();
	text.append(verseString);
	text.append(" ");
	// The span covers the number and its trailing space; verse 3 appended to a 10-character
	// builder spans 10 to 12.
	text.setSpan(VerseSpans.getVerseNumberSpan(verse), initPos, text.length(),
		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	return text;

    }

    public SpannableStringBuilder appendParagraphStart(XmlPullParser parser,
	    SpannableStringBuilder text) {
	// Nothing is added before the first paragraph, so the base output does not start with a blank
	// line.
	if (text.length() > 0) {
	    text.append("\n\n\t");
	}
	return text;
    }

    protected void appendLineBreak(SpannableStringBuilder text, int initPos) {
	text.append("\n\t");
    }

    /**
     * Handle tag <t>
     */
    public SpannableStringBuilder handleTextTag(XmlPullParser parser,
	    SpannableStringBuilder text) throws XmlPullParserException {
	// Any other current tag leaves the builder and the parser untouched.
	if ("t".equalsIgnoreCase(parser.getName())) {
	    int initPos = text.length();
	    // get nested text
	    int eventType;
	    // Counts <t> elements opened inside this one; the loop stops only when a </t> drives it
	    // below zero, which is the element's own end tag. For <t>a<t>b</t>c</t> the count goes 1,
	    // 0, -1 and "abc" is appended.
	    int nestCounter = 0;
	    String name;
	    try {
		do {
		    eventType = parser.next();
		    name = parser.getName();
		    // Text inside any nested element is appended; only the tags themselves are skipped.
		    if (eventType == XmlPullParser.TEXT) {
			text.append(parser.getText());
		    } else if (eventType == XmlPullParser.START_TAG
			    && "t".equalsIgnoreCase(name)) {
			nestCounter++;
		    } else if (eventType == XmlPullParser.END_TAG
			    && "t".equalsIgnoreCase(name)) {
			nestCounter--;
		    }
		} while (!(nestCounter < 0
			&& eventType == XmlPullParser.END_TAG && "t"
			.equalsIgnoreCase(name)));
	    } catch (IOException e) {
		if(XmlVerseConverter.debug){
		    e.printStackTrace();	
		}
		// I/O failures are rethrown as the parser exception the signature allows, keeping the
		// original as cause.
		XmlPullParserException xppe = new XmlPullParserException(
			"Could not parser the response");
		xppe.initCause(e);
		throw xppe;
	    }

	    // An empty title adds nothing, not even a break.
	    if (text.length() > initPos) {
		// No break is requested when the title is the very first text.
		if (initPos > 0) {
		    // LineBreakRenderer inserts a newline here and returns the next position, so the span
		    // starts after it; PlainRenderer returns initPos unchanged.
		    initPos = renderer.insertParagraphBreak(text, initPos);
		}
		int end = text.length();
		text
			.setSpan(VerseSpans.createPassageTitleSpan(), initPos, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Runs after the span is set; text a handler inserts at initPos lands before the span
		// start, and with exclusive-exclusive flags the span does not grow to cover it.
		appendLineBreak(text, initPos);
	    }
	}
	return text;
    }

    /**
     * Handle tag <qj>
     */

    public SpannableStringBuilder handleQjTag(XmlPullParser parser,
	    SpannableStringBuilder text) throws XmlPullParserException {
	// Callers get null rather than the builder when the current tag is not qj.
	if ("qj".equalsIgnoreCase(parser.getName())) {
	    int initPos = text.length();
	    // get nested text
	    int eventType;
	    String name;
	    // Same nesting walk as handleTextTag, counting qj elements instead.
	    int nestCounter = 0;
	    try {
		do {
		    eventType = parser.next();
		    name = parser.getName();
		    if (eventType == XmlPullParser.TEXT) {
			text.append(parser.getText());
		    } else if (eventType == XmlPullParser.START_TAG
			    && "qj".equalsIgnoreCase(name)) {
			nestCounter++;
		    } else if (eventType == XmlPullParser.END_TAG
			    && "qj".equalsIgnoreCase(name)) {
			nestCounter--;
		    }
		} while (!(nestCounter < 0
			&& eventType == XmlPullParser.END_TAG && "qj"
			.equalsIgnoreCase(name)));
	    } catch (IOException e) {
		if(XmlVerseConverter.debug) {
		    e.printStackTrace();
		}
		XmlPullParserException xppe = new XmlPullParserException(
			"Could not parser the response");
		xppe.initCause(e);
		throw xppe;
	    }

	    int end = text.length();
	    // The span covers only the text gathered inside the element; no layout is added around it.
	    if (end > initPos) {
		text
			.setSpan(VerseSpans.createQuoteJesusSpan(), initPos, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
	} else {
	    return null;
	}
	return text;
    }

    /**
     * Appends a new line
     */
    public SpannableStringBuilder handleBreakTag(XmlPullParser parser,
	    SpannableStringBuilder text) {

	// Appends a newline on every call, independent of the tag and of the subclass layout hooks.
	text.append("\n");
	return text;
    }

    public SpannableStringBuilder handleParagraphTag(XmlPullParser parser,
	    SpannableStringBuilder text) {
	// Returns the builder unchanged.
	return text;
    }

    public SpannableStringBuilder handleHeadingTag(XmlPullParser parser,
	    SpannableStringBuilder text) {
	return text;
    }

    /**
     * Walks to the matching </hb> the same way as handleTextTag. The span set afterwards covers only
     * the element's own text.
     */
    public SpannableStringBuilder handleHbTag(XmlPullParser parser,
	    SpannableStringBuilder text) throws XmlPullParserException {
	if ("hb".equalsIgnoreCase(parser.getName())) {
	    int initPos = text.length();
	    // get nested text
	    int eventType;
	    String name;
	    // Counts nested hb elements; for <hb>x<hb>y</hb></hb> it reaches -1 on the outer end tag
	    // and "xy" is appended.
	    int nestCounter = 0;
	    try {
		do {
		    eventType = parser.next();
		    name = parser.getName();
		    if (eventType == XmlPullParser.TEXT) {
			text.append(parser.getText());
		    } else if (eventType == XmlPullParser.START_TAG
			    && "hb".equalsIgnoreCase(name)) {
			nestCounter++;
		    } else if (eventType == XmlPullParser.END_TAG
			    && "hb".equalsIgnoreCase(name)) {
			nestCounter--;
		    }
		} while (!(nestCounter < 0
			&& eventType == XmlPullParser.END_TAG && "hb"
			.equalsIgnoreCase(name)));
	    } catch (IOException e) {
		if(XmlVerseConverter.debug){
		    e.printStackTrace();
		}
		XmlPullParserException xppe = new XmlPullParserException(
			"Could not parser the response");
		xppe.initCause(e);
		throw xppe;
	    }

	    int end = text.length();
	    if (end > initPos) {
		text.setSpan(VerseSpans.createQuoteJesusSpan(), initPos, text.length(),
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
	}
	return text;
    }

    public SpannableStringBuilder handleHiTag(XmlPullParser parser,
	    SpannableStringBuilder text) throws XmlPullParserException {
	// Same walk as handleHbTag, matching hi elements; if the current tag is not hi nothing is
	// read.
	if ("hi".equalsIgnoreCase(parser.getName())) {
	    int initPos = text.length();
	    // get nested text
	    int eventType;
	    String name;
	    int nestCounter = 0;
	    try {
		do {
		    eventType = parser.next();
		    name = parser.getName();
		    if (eventType == XmlPullParser.TEXT) {
			text.append(parser.getText());
		    } else if (eventType == XmlPullParser.START_TAG
			    && "hi".equalsIgnoreCase(name)) {
			nestCounter++;
		    } else if (eventType == XmlPullParser.END_TAG
			    && "hi".equalsIgnoreCase(name)) {
			nestCounter--;
		    }
		} while (!(nestCounter < 0
			&& eventType == XmlPullParser.END_TAG && "hi"
			.equalsIgnoreCase(name)));
	    } catch (IOException e) {
		if(XmlVerseConverter.debug) {
		    e.printStackTrace();
		}
		XmlPullParserException xppe = new XmlPullParserException(
			"Could not parser the response");
		xppe.initCause(e);
		throw xppe;
	    }

	    int end = text.length();
	    // Empty elements set no span.
	    if (end > initPos) {
		text.setSpan(VerseSpans.createQuoteJesusSpan(), initPos, text.length(),
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
	}
	return text;
    }
}
