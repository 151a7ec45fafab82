/*
 * Turns the rows of a cursor into one formatted verse passage. Each row's verse number and text
 * are wrapped as a verse element in a shared buffer. The whole buffer is then handed to a
 * formatter, and in production builds the marker spans are stripped from the result.
 */
package com.pelmelio.android.internal.virtuebible;

import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import org.xmlpull.v1.XmlPullParserException;

public class VerseSpannableBuilder {

	private static final boolean debug = AppConfig.isDebug();
	
	/**
	 * Shared by all calls and reset at the start of each one, so calls must not overlap.
	 */
	private static final StringBuilder buffer = new StringBuilder();
	
	/**
	 * Returns null when the cursor is null or empty, when formatting throws
	 * XmlPullParserException, or when no text was built; a non-null cursor is closed in each case.
	 */
	public static Spannable fromCursor(Cursor cursor, SpannableFormatter converter) {
		if(debug) Log.v("VerseBuilder", "fromCursor()");
		buffer.setLength(0);
		SpannableStringBuilder spans = null;		
		try {
			if( cursor != null && cursor.moveToFirst() ) {
				do {
					VerseXmlWriter.appendVerseXml(
							buffer, 
							cursor.getInt( cursor.getColumnIndex("verse") ), 
							cursor.getString( cursor.getColumnIndex("text") )
					);
				} while(cursor.moveToNext());
				if(converter == null) {
					// A null converter falls back to the one chosen by the passage style
					// preference.
					converter = VerseConverters.getConverter();
				}
				if(converter != null && !TextUtils.isEmpty(buffer)) {
					spans = converter.createSpannable(buffer.toString());
				}
			} else {
				if(debug) Log.v("VerseBuilder", "empty cursor.");
			}
		} catch (XmlPullParserException e) {
			if(debug) e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		if(AppConfig.isProduction()) {
			// clearSpans accepts null, so a failed build passes straight through.
			clearSpans(spans);
		}
		return spans;
	}
	
	private static void clearSpans(SpannableStringBuilder spans) {
		if(!TextUtils.isEmpty(spans)) {
			Marker[] markerSpans = spans.getSpans(0, spans.length(), Marker.class);			
			if(markerSpans != null
					&& markerSpans.length > 0) {
				for(Marker span : markerSpans) {
					spans.removeSpan(span);
				}
			}
		}
	}
	
}
