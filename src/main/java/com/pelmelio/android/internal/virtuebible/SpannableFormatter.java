/*
 * A contract for building styled text from a string, which may fail with an XML parse error, and
 * for applying a span over a start–end range of a given Spannable.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import org.xmlpull.v1.XmlPullParserException;

public interface SpannableFormatter
{
	SpannableStringBuilder createSpannable(String text) throws XmlPullParserException;
	Spannable applySpan(Context context, int start, int end, Spannable elt);
}
