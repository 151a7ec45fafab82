/*
 * Parses verse XML into styled text and later decorates that text with chapter markers.
 * createSpannable wraps the verse fragments in a root element, walks them with a pull parser and
 * hands each v element to convertToSpannable. That method routes nested tags to a TagHandler and
 * tags the verse's range with a passage span. Subclasses change the output through the protected
 * hooks for the handler, indent, separator and end-of-passage step. applySpan runs separately on
 * finished text, adding a marker image and a shader for each marker note of the chapter. The
 * parser, handler and output buffer are created once per instance and reused by every call.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Xml;

import com.pelmelio.android.virtuebiblefe.data.MarkerCategoryData;
import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.text.VerseNumberSpan;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlVerseConverter implements SpannableFormatter {

	final static boolean debug = AppConfig.isDebug();
	
	protected final XmlPullParser xmlParser;
		
	protected final TagHandler textParser;
	
	/**
	 * Returned from createSpannable and cleared at its next call, so earlier results change when
	 * the converter is reused.
	 */
	private final SpannableStringBuilder buffer = new SpannableStringBuilder();
	
	public XmlVerseConverter() {
		xmlParser = Xml.newPullParser();
		// createParser runs inside this constructor, so an override executes before the subclass's
		// own field initializers and must not rely on them.
		textParser = createParser();
	}
	
	protected TagHandler createParser() {
		return new TagHandler(this);
	}
	
	@Override
	public Spannable applySpan(Context context, final int bookNumber, 
			final int chapterNumber, Spannable text) {
		if(debug) {
			DebugLog.logCall("XmlToVerseConverter", "applyMultiverseSpans",
					"book, chapter, verseTexts", 
					new Object[] {
						bookNumber, 
						chapterNumber, 
						text
					});
		}
		// Empty text, text without verse spans, and chapters without marker notes are all returned
		// unchanged.
		if(TextUtils.isEmpty(text)) {
			return text;
		}		
		int textLength = text.length();
		VerseTextSpan[] vTexts = text.getSpans(0, textLength, 
				VerseTextSpan.class);
		if(vTexts == null
				|| vTexts.length == 0) {
			return text;
		}
		VerseNumberSpan[] vNumbers = text.getSpans(0, textLength, 
				VerseNumberSpan.class);
		boolean isShaderEnabled = Preferences.getOptionPrefs().isMarkerHighlightShown();
		boolean isMarkerEnabled = Preferences.getOptionPrefs().isMarkerIconShown();
		MarkerNotesManager markerNotes = new MarkerNotesManager(context);
		MarkerNoteCursor markerCursor = markerNotes.getChapterMarkerNotes(bookNumber, chapterNumber);		
		try {
			if(markerCursor == null
					|| ! markerCursor.moveToFirst()) {
				return text;
			}
			MarkerEntryData markerEntry;
			MarkerCategoryData markerCategory;
			boolean isLinearGradient;
			int colorStyle;
			do {
				markerEntry = markerNotes.getOrm().getMarkerEntry(markerCursor.getId());
				markerCategory = markerEntry.getCategory();
				isLinearGradient = markerCategory.hasColor();
				colorStyle = markerCategory.getColor();
				final int vTextsLength = vTexts.length;
				final int markerStartPos = markerCursor.getVerseStart();
				// A marker's verse start is used as a 1-based position in vTexts and vNumbers;
				// markers starting past the last verse span are skipped.
				if(markerStartPos <= vTextsLength) {
					if(isMarkerEnabled) {
						// The insert below requires text to be Editable, and offsets are read from
						// the span objects on each pass, so placeholders inserted for earlier
						// markers are already accounted for.
						MarkerImageSpan markerSpan = VerseSpans.createMarkerSpan(context, 
								markerEntry);
						// place the marker image right after the verse number
						int verseOffset = text.getSpanEnd(vNumbers[markerStartPos - 1]);
						((Editable)text).insert(verseOffset, "\ufffc");
						// Exclusive flags keep the image span on its single placeholder character
						// when text is inserted beside it.
						text.setSpan(markerSpan, verseOffset, verseOffset + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					
					if(isShaderEnabled
							&& isLinearGradient) {
						final VerseTextSpan startSpan = vTexts[markerStartPos - 1];						
						// With 5 verse spans and a marker over verses 3 to 7, the end is clamped
						// to 5 and decremented to index 4, so shading runs from the start of
						// vTexts[2] to the end of vTexts[4].
						int markerEndPos = markerCursor.getVerseEnd();
						if(markerEndPos > vTextsLength) {
							markerEndPos = vTextsLength;
						}
						--markerEndPos;
						final VerseTextSpan endSpan = vTexts[markerEndPos];
						final ShaderPathPainter lineShader = VerseSpans.createShaderPainter(markerCursor.getId(), markerCursor.getVerseStart(),
								isLinearGradient, colorStyle);
						final int markerStart = text.getSpanStart(startSpan);
						final int markerEnd = text.getSpanEnd(endSpan);					
						int markerOffset = markerStart;
						while(true) {
							char charAtOffset = text.charAt(markerOffset);
							if(charAtOffset != '\n' 
									&& charAtOffset != '\t' 
									&& charAtOffset != ' ') {
								// shade from the first non-whitespace character on
								text.setSpan(lineShader, markerOffset, markerEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								break;
							}
							markerOffset++;
						}
					}
				}				
			} while(markerCursor.moveToNext());
		} finally {
			// The cursor and the notes manager are closed even on the early return inside the try.
			if(markerCursor != null) {
				markerCursor.close();
			}
			if(markerNotes != null) {
				markerNotes.close();
			}
		}
		return text;
	}
	
	@Override
	public SpannableStringBuilder createSpannable(String xmlText) throws XmlPullParserException {
		// Empty input returns null instead of the shared buffer.
		if(TextUtils.isEmpty(xmlText)) {
			return null;
		}
		// the verse fragments are wrapped in a dummy root element to form a single document
		StringReader reader = null;		
		XmlPullParser parser = xmlParser;		
		reader = new StringReader(String.format("<dummy>%s</dummy>", xmlText));
		parser.setInput(reader);
		final SpannableStringBuilder buffer = this.buffer;
		// Clearing the reused buffer drops the previous call's text and spans.
		buffer.delete(0, buffer.length());
		try {
			int eventType = XmlPullParser.START_DOCUMENT;		
			do {
				// Each v start tag is converted in full, and convertToSpannable leaves the parser
				// on that verse's end tag, so the next call moves past it.
				eventType = parser.next();
				if(eventType == XmlPullParser.START_TAG 
						&& "v".equalsIgnoreCase(parser.getName())) {
					// it is a verse body
					// get right after its opening tag
					convertToSpannable(parser, buffer);
				}
			} while(eventType != XmlPullParser.END_DOCUMENT);
			// onVerseEnd runs once after the whole passage, not after each verse; the base version
			// does nothing.
			onVerseEnd(buffer);
		} catch (NumberFormatException e) {
			if(debug) e.printStackTrace();
			// A non-numeric verse id raised in convertToSpannable surfaces here and is rethrown as
			// a parse error with the original exception as its cause.
			XmlPullParserException ex = new XmlPullParserException("Could not parse xml.");
			ex.initCause(e);
			throw ex;
		} catch (IOException e) {
			if(debug) e.printStackTrace();		
			// I/O errors are reported the same way, so callers need to catch only
			// XmlPullParserException.
			XmlPullParserException ex = new XmlPullParserException("Could not parse xml.");
			ex.initCause(e);
			throw ex;
		} finally {
			if(reader != null) {
				reader.close();			
			}
		}		
		return buffer;
	}

	/**
	 * Appends one verse to buffer and returns it; it expects the parser on a v start tag and
	 * otherwise returns buffer untouched.
	 */
	protected SpannableStringBuilder convertToSpannable(XmlPullParser xmlReader, 
			SpannableStringBuilder buffer) throws XmlPullParserException {
		if(debug) {
			DebugLog.logCall("XmlToVerseConverter", "convertToSpannable", 
					"text",
					new Object[] {
						buffer
					});
		}
		TagHandler parser = textParser;		
		// Start of this verse in the buffer; the separator and the passage span are both anchored
		// here.
		int textBufferLength = buffer.length();
		try {
			if(xmlReader.getEventType() != XmlPullParser.START_TAG
					|| ! "v".equalsIgnoreCase(xmlReader.getName())) {
				return buffer;
			}
			// A missing or non-numeric id throws NumberFormatException, which is not caught in
			// this method.
			final int verseNumber = Integer.valueOf(xmlReader.getAttributeValue(null, 
					"id"));
			int eventType;
			// Stays true until the first event inside the verse has been handled, which is when
			// the verse number is placed.
			boolean needIndent = true;
			while(true) {
				eventType = xmlReader.next();				
				// Reading stops at the verse's closing tag or at the end of the document,
				// whichever comes first.
				if(eventType == XmlPullParser.END_DOCUMENT) {
					break;
				} else if(eventType == XmlPullParser.END_TAG 
						&& "v".equalsIgnoreCase(xmlReader.getName())) {
					break;
				}
				String tagName = xmlReader.getName();
				boolean tagHandled = false;
				if(needIndent) {
					// a leading t or p tag is handled before the verse number is placed
					if(eventType == XmlPullParser.START_TAG) {
						tagName = xmlReader.getName();
						if("t".equalsIgnoreCase(tagName)) {
							tagHandled = true;
							parser.handleTextTag(xmlReader, buffer);
						} else if("p".equalsIgnoreCase(tagName)) {
							tagHandled = true;
							parser.appendParagraphStart(xmlReader, buffer);							
						}
					}
					// The indent is added only when the buffer was empty at this verse's start and
					// the verse does not open with a t or p tag.
					if(! tagHandled
							&& textBufferLength == 0) {
						appendIndentIfEmpty(buffer);
					}
					parser.appendVerseNumber(verseNumber, buffer);
					needIndent = false;					
					if(tagHandled) {
						// A handled t or p tag is consumed here so the chain below does not
						// dispatch it a second time.
						continue;
					}
				}
				// Only text and start tags with known names produce output; end tags and unknown
				// tags are ignored, and the content of an ignored tag is still read as ordinary
				// events.
				if(eventType == XmlPullParser.TEXT) {
					String data = xmlReader.getText();					
					if(data != null
							&& !TextUtils.isEmpty(data.trim())) {							
						buffer.append(data);
					}
				} else if(eventType == XmlPullParser.START_TAG
						&& "qj".equalsIgnoreCase(tagName)) {
					parser.handleQjTag(xmlReader, buffer);
				} else if(eventType == XmlPullParser.START_TAG 
						&& "l".equalsIgnoreCase(tagName)) {
					parser.handleBreakTag(xmlReader, buffer);
				} else if(eventType == XmlPullParser.START_TAG
						&& "p".equalsIgnoreCase(tagName)) {
					parser.appendParagraphStart(xmlReader, buffer);
				} else if(eventType == XmlPullParser.START_TAG
						&& "t".equalsIgnoreCase(tagName)) {
					parser.handleTextTag(xmlReader, buffer);
				} else if(eventType == XmlPullParser.START_TAG
						&& "n".equalsIgnoreCase(tagName)) {
					parser.handleParagraphTag(xmlReader, buffer);
				} else if(eventType == XmlPullParser.START_TAG
						&& "s".equalsIgnoreCase(tagName)) {
					parser.handleHeadingTag(xmlReader, buffer);
				} else if(eventType == XmlPullParser.START_TAG
						&& "hb".equalsIgnoreCase(tagName)) {
					parser.handleHbTag(xmlReader, buffer);
				} else if(eventType == XmlPullParser.START_TAG
						&& "hi".equalsIgnoreCase(tagName)) {
					parser.handleHiTag(xmlReader, buffer);
				}			
			}
			// If the verse's first character is not whitespace, a space is inserted at its start,
			// so that space falls inside this verse's passage span.
			insertSeparator(buffer, textBufferLength);
			// The passage span covers everything this call added, from its start offset to the
			// current end.
			buffer.setSpan(VerseSpans.getPassageSpan(verseNumber), textBufferLength,
					buffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return buffer;
			
    	} catch(IOException ioe) {
			if(debug) ioe.printStackTrace();			
			XmlPullParserException ex = new XmlPullParserException("Could not parse xml.");
			ex.initCause(ioe);
			throw ex;
    	}
	}
	
	protected void appendIndentIfEmpty(SpannableStringBuilder buffer) {
		// Only an empty buffer gets the four-space indent.
		if(TextUtils.isEmpty(buffer)) {
			if(buffer != null) {
				buffer.append("    ");
			}
		}		
	}

	protected void insertSeparator(SpannableStringBuilder buffer, int start) {
		if(!TextUtils.isEmpty(buffer)) {
			try {
				// When this verse added nothing, start equals the length and charAt throws; the
				// exception is swallowed and no space is inserted.
				char lastChar = buffer.charAt(start);
				if(!Character.isWhitespace(lastChar)) {
					buffer.insert(start, " ");
				}
			} catch (IndexOutOfBoundsException e) {
				// we do not care about it, no ideas if there 
				// were any whitespaces 
			}
		}
	}
	
	protected int insertParagraphBreak(SpannableStringBuilder buffer, int start) {
		buffer.insert(start, "\n\n");
		// Returns the offset just past the two newlines; for example, start 10 gives 12.
		return start + 2;
	}
	
	protected void onVerseEnd(SpannableStringBuilder buffer) {
	}
	

}
