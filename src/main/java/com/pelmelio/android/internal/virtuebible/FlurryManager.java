package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Records analytics sessions and events.
 */
public class FlurryManager
{

	/**
	 * Starts an analytics session with the api key of this build.
	 * @param context
	 */
	public static void startSession ( Context context )
	{
		if ( debug )
		{
			Log.v( "FlurryManager", "startSession()" );
		}
		
		   FlurryProxy.startSession(context,apiKey);
	}

	public static void recordEvent( String eventId )
	{
		if ( debug )
		{
			DebugLog.logCall( "FlurryManager", "recordEvents", "eventId", new Object[]{ eventId } );
		}
		
		   FlurryProxy.logEvent(eventId);
	}

	/**
	 * 
	 * @param eventId
	 * @param markerLocation may be null
	 * @param bibleReader may be null; the event is recorded without
	 * the marker location unless both markerLocation and bibleReader are given
	 */
	public static void recordEventWithMarker( String eventId,
			MarkerLocation markerLocation, BibleReader bibleReader )
	{
		if ( debug )
		{
			Log.v( "FlurryManager", "recordEventWithMarker()" );
		}
		
		// Both are needed because the location is formatted through the reader. Otherwise the
		// event is recorded without parameters.
		if ( markerLocation != null && bibleReader != null )
		{
			Map parms = new HashMap();
			parms.put( "marker.location",
					markerLocation.format( bibleReader ) );
			recordEventWithParams( eventId, parms );
		}
		else
			recordEvent( eventId );
	}

	public static void recordEventWithParams( String eventId, Map param )
	{
		if ( debug )
		{
			DebugLog.logCall( "FlurryManager","recordEvent (with parms)", "eventId", new Object[]{ eventId } );
		}
		
		   FlurryProxy.logEvent(eventId, param );
	}

	/**
	 * Ends the analytics session started by startSession().
	 * @param context
	 */
	public static void endSession( Context context )
	{
		if ( debug )
		{
			Log.v( "FlurryManager", "endSession()" );
		}
		FlurryProxy.endSession(context);

	}
	
	/**
	 * Set once by the static block below when the class loads, before any session can start.
	 */
	private static String apiKey;

	private final static boolean debug = AppConfig.isDebug();

	/**
	 * Code version 2 picks a key by flavor: 0 and 1 each have their own, and any other flavor gets
	 * the default. Every other code version also uses the default.
	 */
	static
	{
		if ( AppConfig.getCodeVersion() == 2 )
		{
			switch ( AppConfig.getFlavor() )
			{
				case 0:
					apiKey = "YOUR_FLURRY_API_KEY_DEBUG";
					break;
				case 1:
					apiKey = "YOUR_FLURRY_API_KEY_DEMO";
					break;
				default:
					apiKey = "YOUR_FLURRY_API_KEY";
			}
		}
		else
		{
			apiKey =  "YOUR_FLURRY_API_KEY";
		}
	}
	
	

}
