/*
 * Central place for the spans and painters that style verse text. Verse number and passage spans
 * come from two shared caches looked up by an integer key. Marker, title, quote and shader objects
 * are built new on every call. A marker span takes its icon from the entry's type and is sized to
 * that icon's intrinsic bounds.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.text.PassageTitleSpan;
import com.pelmelio.android.virtuebiblefe.text.QuoteJesusSpan;
import com.pelmelio.android.virtuebiblefe.text.VerseNumberSpan;

public class VerseSpans
{
	/**
	 * Both caches come from the shared SpanFactory and are fetched once, when this class is first
	 * loaded.
	 */
	private static final SpanCache verseNumberSpans = SpanFactory.getInstance().getVerseNumberSpanCache();
	private static final SpanCache passageSpans = SpanFactory.getInstance().getVerseTextSpanCache();


	/**
	 * Returns a new painter on every call; nothing is cached.
	 */
	public static ShaderPathPainter createShaderPainter( long baseId, int strokeWidth, boolean gradient, int shaderType )
	{
		return new ShaderPathPainter( baseId, strokeWidth, gradient, shaderType );
	}
	

	public static MarkerImageSpan createMarkerSpan( Context context, MarkerEntryData data )
	{
		Resources resources = context.getResources();

		// Type 1 gets the notes icon, 2 the voice note icon, and any other value the bookmark
		// icon.
		int type = data.getType();
		Drawable drawable;
		switch ( type )
		{
			case 1: drawable = resources.getDrawable( R.drawable.ic_notes ); break;
			// An entry with a voice recording has type 2 even when it also has text notes, so it
			// gets the voice note icon.
			case 2: drawable = resources.getDrawable( R.drawable.ic_voicenote ); break;
			default: drawable = resources.getDrawable( R.drawable.ic_bookmark );
		}

		// use the drawable's intrinsic size as its bounds
		drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
		
		// The span receives both the entry and the icon, already sized.
		return new MarkerImageSpan( data, drawable );
	}
	

	public static PassageTitleSpan createPassageTitleSpan()
	{
		// A fresh span on every call, unlike the cached verse number and passage spans.
		return new PassageTitleSpan();
	}

	
	/**
	 * Takes the span for this verse number from the shared cache rather than creating one.
	 */
	public static VerseNumberSpan getVerseNumberSpan( int verseNumber )
	{
		// The result is cast to VerseNumberSpan, so the cache must hold that type under this key,
		// or a ClassCastException follows.
		return (VerseNumberSpan) verseNumberSpans.getSpan( verseNumber, VerseNumberSpan.class );
	}
	

	/**
	 * Takes the span for this index from the shared verse text cache.
	 */
	public static VerseTextSpan getPassageSpan( int index )
	{
		// The same cast rule applies here: the object under this index must be a VerseTextSpan.
		return (VerseTextSpan)passageSpans.getSpan( index, VerseTextSpan.class );
	}
	

	public static QuoteJesusSpan createQuoteJesusSpan()
	{
		// A fresh span on every call; nothing is shared between callers.
		return new QuoteJesusSpan();
	}
	
}
