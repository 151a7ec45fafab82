/*
 * Builds subject and body text for sharing a Bible passage or a saved marker, and wraps text in a
 * send Intent. Each builder opens a BibleReader for the single call, and the marker builders also
 * open a MarkerNotesManager; finally blocks close them. Exceptions inside try are swallowed, and
 * the method returns whatever text it had built so far. Subjects start from templates in the share
 * preferences, where TextPatterns tags are replaced by a marker title or a formatted location.
 * Bodies get a bracketed location-and-module header and then pass through addMessageSignature.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;

import java.util.regex.Matcher;

public class MessagingHelper
{

	private final static boolean debug = AppConfig.isDebug();

	/**
	 * The body goes under both EXTRA_TEXT and "sms_body" so mail apps and SMS apps each find it.
	 * The returned chooser Intent shows title above the list of matching apps.
	 */
	public static Intent createMessagingIntent( Context context,
			CharSequence subject, CharSequence emailBody, CharSequence title )
	{
		if ( debug )
			DebugLog.logCall( "MessagingHelper",
					"createMessagingIntentForChooser", "subject, body",
					new Object[]{ subject, emailBody } );

		final Intent messagePickerIntent = new Intent( Intent.ACTION_SEND );
		messagePickerIntent.putExtra( Intent.EXTRA_SUBJECT, subject );
		messagePickerIntent.putExtra( Intent.EXTRA_TEXT, emailBody );
		messagePickerIntent.putExtra( "sms_body", emailBody );

		messagePickerIntent.setType( "text/plain" );

		return Intent.createChooser( messagePickerIntent, title );
	}

	/**
	 * The result is null when the id has no entry, or reading fails, and no signature or ad line
	 * is set. A type 1 entry shares its notes; any other type shares the verses from getLocation
	 * to getEndLocation. Either way the body starts with "[<location>, <module name>]" and a
	 * platform line break (%n).
	 */
	public static String createMarkerMessageBody( Context context, long markerNotesId )
	{
		if ( debug )
			DebugLog.logCall( "MessagingHelper", "createMessageBody",
					"markerNotesId", new Object[]{ markerNotesId } );

		BibleReader bibleReader = null;
		MarkerNotesManager markerNotesManager = new MarkerNotesManager( context );
		MarkerEntryData entry = markerNotesManager.getOrm().getMarkerEntry( markerNotesId );
		String body = null;

		try
		{
			// Opened inside try, so a failure here is swallowed and the finally block still closes
			// the notes manager.
			bibleReader = new BibleReader( context );
			if ( entry != null )
			{
				MarkerLocation markerLocation = entry.getLocation();
				String location = markerLocation.format( bibleReader );
				ModuleInfo module = ModulesManager.getInstance().getCurrentBibleModule();
				String notes = entry.getNotes();

				// type 1 is a note; other markers share the verses
				if ( entry.getType() == 1 )
					body = String.format( "[%s, %s]%nNote: %s", location, module.getName(), notes );
				else
				{
					CharSequence verses = bibleReader.readVerses(
							markerLocation.getBook(),
							markerLocation.getChapter(),
							markerLocation.getLocation(),
							markerLocation.getEndLocation(),
							true );

					body = String.format( "[%s, %s]%n%s", location, module.getName(), verses );
				}
			}
		}
		catch ( Exception e )
		{
			if ( debug )
				e.printStackTrace();
		}
		finally
		{
			if ( bibleReader != null )
				bibleReader.close();

			if ( markerNotesManager != null )
				markerNotesManager.close();
		}

		return addMessageSignature( context, body );
	}

	/**
	 * Builds a message body with the verses at the given location.
	 * 
	 * @param context
	 * @param suggestedLocation
	 * @return
	 */
	public static String createMessageBody( Context context, MarkerLocation suggestedLocation )
	{
		if ( debug )
			Log.v( "MessagingHelper", "createMessageBody()" );

		BibleReader bibleReader = null;
		String body = null;

		try
		{
			bibleReader = new BibleReader( context );

			String location = suggestedLocation.format( bibleReader );
			int startPos = suggestedLocation.getLocation();
			// The end is start plus delta; for example, location 16 with delta 2 passes 16 and 18
			// to readVerses.
			int endPos = startPos + suggestedLocation.getDelta();
			CharSequence data = bibleReader.readVerses(
					suggestedLocation.getBook(),
					suggestedLocation.getChapter(),
					startPos,
					endPos,
					true );

			ModuleInfo module = ModulesManager.getInstance().getCurrentBibleModule();
			
			body = String.format( "[%s,%s]%n%s", location, module.getName(), data );
		}
		catch ( Exception e )
		{
			if ( debug )
				e.printStackTrace();
		}
		finally
		{
			if ( bibleReader != null )
				bibleReader.close();
		}

		// After an exception body is still null, so the result is only the signature and/or ad
		// line, or null.
		return addMessageSignature( context, body );
	}

	/**
	 * Appends the signature, then the ad line, each on a new line and only when set; a null body
	 * gives way to the first of them. With neither, body comes back unchanged, null included.
	 */
	private static String addMessageSignature( Context context, String body )
	{
		if ( debug )
		{
			DebugLog.logCall( "MessagingHelper", "addMessageSignature",
					"body", new Object[]{ body } );
		}

		String message = Preferences.getSharePrefs().getSignature();
		if ( !TextUtils.isEmpty( message ) )
		{
			body = body == null ? message : String.format( "%s%n%s", body, message );
		}

		if ( Preferences.getSharePrefs().isAdsEnabled() )
		{
			// The ad string resource takes the download description as its one format argument.
			String ad = context.getString( R.string.ads_usingVirtueBible, DownloadDescriber.getInstance().getDescription( context ) );
			body = body == null ? ad : String.format( "%s%n%s", body, ad );
		}

		return body;
	}

	public static String createMarkerMessageSubject( Context context, long markerNotesId )
	{
		if ( debug )
			DebugLog.logCall( "MessagingHelper", "createMessageSubject",
					"markerNotesId", new Object[]{ markerNotesId } );

		String subject = Preferences.getSharePrefs().getDefaultMarkerSubject();
		
		Matcher titleMatcher = TextPatterns.titleTagPattern.matcher( subject );
		Matcher verseMatcher = TextPatterns.verseTagPattern.matcher( subject );
		if ( titleMatcher.find() || verseMatcher.find() )  // only look up the marker when the subject contains a tag
		{
			// Opened only when a tag is present. If the entry is missing, the template comes back
			// unchanged.
			MarkerNotesManager markerNotesManager = new MarkerNotesManager( context );
			MarkerEntryData entry = markerNotesManager.getOrm().getMarkerEntry( markerNotesId );
			BibleReader bibleReader = null;
	
			try {
				bibleReader = new BibleReader( context );
				// Finally, create the message subject
				if (entry != null) {
					MarkerLocation markerLocation = entry.getLocation();
					// replaceAll resets the matcher before scanning, so the earlier find() does
					// not cause matches to be skipped. An exception in the verse step leaves
					// subject with its title already replaced.
					subject = titleMatcher.replaceAll( entry.getTitle( bibleReader ) );
					// verseMatcher is still bound to the old text and must be reset to the subject
					// that already has the title replaced.
					verseMatcher.reset( subject );
					subject = verseMatcher.replaceAll( markerLocation.format( bibleReader ) );
				}
			} catch (Exception e) {
				if ( debug )
					e.printStackTrace();
			} finally {
				if ( bibleReader != null )
					bibleReader.close();
	
				if ( markerNotesManager != null )
					markerNotesManager.close();
			}
		}
		return subject;
	}

	/**
	 * 
	 * @param context
	 * @param suggestedLocation
	 *            may not be null
	 */
	public static String createMessageSubject( Context context, MarkerLocation suggestedLocation )
	{
		if ( debug )
			Log.v( "MessagingHelper", "createMessageSubject()" );

		BibleReader bibleReader = null;
		String subject = null;
		try
		{
			bibleReader = new BibleReader( context );
			String location = suggestedLocation.format( bibleReader );
			// The template is fetched after the location is formatted, so a failure while
			// formatting returns null rather than the template.
			subject = Preferences.getSharePrefs().getDefaultPassageSubject();
			if ( debug )
				Log.v( "MessagingHelper", "subject=" + subject );

			Matcher matcher = TextPatterns.verseTagPattern.matcher( subject );
			if ( matcher.find() )
				subject = matcher.replaceAll( location );

		}
		catch ( Exception e )
		{
			if ( debug )
				e.printStackTrace();
		}
		finally
		{
			if ( bibleReader != null )
				bibleReader.close();
		}
		return subject;
	}
}
