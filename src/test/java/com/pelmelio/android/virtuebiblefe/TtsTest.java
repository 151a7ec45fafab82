/*
 * Tests reading aloud in the reader through Robolectric's TextToSpeech shadow, and holds the
 * static helpers that other test classes import: removing Bibles, idling, opening the reader,
 * pressing verse popup items, finding views and reading dialogs. A Listen request passes the
 * silent-mode and feature gates first. It then starts the voice-data check activity, whose result
 * answerVoiceCheck feeds back. Only after that is an engine created, and engineReady completes its
 * init. Utterances are spoken only once init succeeds, so the helpers must be called in that
 * order.
 */
package com.pelmelio.android.virtuebiblefe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.IntentLauncher;
import com.pelmelio.android.internal.virtuebible.VerseTextSpan;
import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TtsTest
{
	/**
	 * Set by open for each test; JUnit makes a new instance per test, so these never carry over.
	 */
	private ActivityController<ReadBibleActivity> reader;
	private ReadBibleActivity rb;

	@Before
	public void setUp() throws Exception
	{
		TestBibles.install( "KJV" );
	}

	/** The modules folder outlives a test (its path is in a static): later tests start without a Bible. */
	@After
	public void tearDown()
	{
		removeBibles();
	}

	static void removeBibles()
	{
		// Removes the parent of the install folder with everything under it.
		delete( AppConfig.getModulesInstallPath().getParentFile() );
	}

	/**
	 * Deletes depth-first so each folder is empty before its own delete; listFiles gives null for
	 * a plain file, and failed deletes are ignored.
	 */
	static void delete( File file )
	{
		File[] children = file.listFiles();
		if ( children != null )
			for ( File child : children )
				delete( child );
		file.delete();
	}

	/** Background tasks run at once; their results are posted to the main looper. */
	static void idle()
	{
		// The override is set again on every call, so AsyncTask background work runs inline;
		// idling the main looper then runs the post-execute steps and other posted messages.
		ShadowPausedAsyncTask.overrideExecutor( Runnable::run );
		shadowOf( Looper.getMainLooper() ).idle();
	}

	/** Opens the reader with the app's READ_BIBLE intent, resolved through the manifest. */
	static ActivityController<ReadBibleActivity> openReader( int book, int chapter ) throws Exception
	{
		// Launches home first so the reader intent comes from the app's own IntentLauncher rather
		// than being built by the test.
		Activity home = LaunchTest.launch();
		idle();
		IntentLauncher.openChapter( home, book, chapter );
		Intent intent = shadowOf( home ).getNextStartedActivity();
		Application app = RuntimeEnvironment.getApplication();
		// Fails if the manifest does not resolve the intent to ReadBibleActivity.
		assertEquals( ReadBibleActivity.class.getName(), app.getPackageManager().resolveActivity( intent, 0 ).activityInfo.name );
		ActivityController<ReadBibleActivity> c = Robolectric.buildActivity( ReadBibleActivity.class, intent ).setup();
		idle();
		return c;
	}

	/** Long-presses a verse and clicks an item of the verse popup. */
	static void verseAction( ReadBibleActivity rb, int verse, int titleId )
	{
		// Only the page currently shown is searched; if no VerseTextSpan has the given index
		// nothing is pressed, and the popup read next is whatever popup was shown last.
		TextView view = ReadBibleActivity.getPageFlipper( rb ).getCurrentPage().getTextView();
		Spanned text = (Spanned) view.getText();
		for ( VerseTextSpan span : text.getSpans( 0, text.length(), VerseTextSpan.class ) )
			if ( span.getIndex() == verse )
				span.dispatchLongPress( view, MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0 ) );
		View popup = shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow().getContentView();
		String title = rb.getString( titleId );
		// The item is the view that has a click listener and shows the title text; find gives null
		// when none matches, so a missing item fails on performClick.
		find( popup, v -> v.hasOnClickListeners() && MemorizerTest.shows( v, title ) ).performClick();
		idle();
	}

	/**
	 * Pre-order depth-first search: a view is tested before its children, and the first match is
	 * returned.
	 */
	static View find( View v, Predicate<View> match )
	{
		if ( match.test( v ) )
			return v;
		for ( int i = 0; v instanceof ViewGroup && i < ( (ViewGroup) v ).getChildCount(); i++ )
		{
			View found = find( ( (ViewGroup) v ).getChildAt( i ), match );
			if ( found != null )
				return found;
		}
		return null;
	}

	static AlertDialog latestDialog()
	{
		// Null when no dialog has been created; a ClassCastException when the latest one is not an
		// AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String title( AlertDialog d )
	{
		return shadowOf( d ).getTitle().toString();
	}

	private void open( int book, int chapter ) throws Exception
	{
		reader = openReader( book, chapter );
		rb = reader.get();
	}

	/** The voice-data check is started for a result; the reader pauses while it runs. */
	static void answerVoiceCheck( ActivityController<ReadBibleActivity> reader, int resultCode )
	{
		Intent check = shadowOf( reader.get() ).getNextStartedActivity();
		assertEquals( TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction() );
		// The reader is paused before the result arrives and resumed after it, in the order a real
		// activity goes through while another activity is in front of it.
		reader.pause();
		idle();
		shadowOf( reader.get() ).receiveResult( check, resultCode, new Intent() );
		reader.resume();
		idle();
	}

	/** The engine binds and reports ready, with an English voice on the device. */
	static ShadowTextToSpeech engineReady()
	{
		// Adding US availability before init lets the English module pass the language check; the
		// engine exists only after a passing voice check, so this must follow answerVoiceCheck.
		ShadowTextToSpeech.addLanguageAvailability( Locale.US );
		ShadowTextToSpeech engine = shadowOf( ShadowTextToSpeech.getLastTextToSpeechInstance() );
		engine.getOnInitListener().onInit( TextToSpeech.SUCCESS );
		return engine;
	}

	private View panel()
	{
		// The reading progress panel inside the reader layout.
		return rb.findViewById( R.id.layoutTtsDialog );
	}

	@Test
	public void listenToChapterFromMenuSpeaksHeadingAndEveryVerse() throws Exception
	{
		open( 43, 3 );
		shadowOf( rb ).clickMenuItem( R.id.menu_item_listen );
		answerVoiceCheck( reader, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS );
		ShadowTextToSpeech engine = engineReady();
		assertEquals( View.VISIBLE, panel().getVisibility() );
		assertTrue( ( (TextView) panel().findViewById( R.id.marker ) ).getText().toString().startsWith( "John 3" ) );
		List<String> spoken = engine.getSpokenTextList();
		// 37 utterances are the chapter heading plus 36 verses, so index 16 holds verse 16 because
		// index 0 is the heading.
		assertEquals( 37, spoken.size() );
		assertTrue( spoken.get( 0 ).contains( "John chapter 3 verse 1 to 36" ) );
		assertTrue( spoken.get( 16 ).contains( "For God so loved the world" ) );
		// Idling completes the final utterance, which hides the panel and ends marker mode.
		idle(); // the last utterance completes
		assertEquals( View.GONE, panel().getVisibility() );
		assertFalse( rb.isMarkerModeActive() );
	}

	/** A module that leaves out a verse: John 3 has 35 rows, so the chapter read ends on the missing verse 35. */
	@Test
	public void readingEndsOnLeftOutLastVerseAndPanelStaysHiddenWhenIdle() throws Exception
	{
		TestBibles.edit( "KJV", "DELETE FROM scripture WHERE book_id = 43 AND chapter = 3 AND verse = 35" );
		open( 43, 3 );
		shadowOf( rb ).clickMenuItem( R.id.menu_item_listen );
		answerVoiceCheck( reader, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS );
		engineReady();
		// Lets the whole chapter be read to its end before the state is checked.
		idle();
		assertFalse( rb.isMarkerModeActive() );
		assertEquals( View.GONE, panel().getVisibility() );

		// the menu was opened while reading: hiding and showing the progress after the end keeps the panel hidden
		shadowOf( rb ).clickMenuItem( R.id.menu_item_show_ttsProgress );
		shadowOf( rb ).clickMenuItem( R.id.menu_item_show_ttsProgress );
		assertEquals( View.GONE, panel().getVisibility() );
	}

	@Test
	public void listenToSelectedVerseThenStopFromMenuAndOnLeaving() throws Exception
	{
		open( 43, 3 );
		verseAction( rb, 16, R.string.verseActions_listen );
		answerVoiceCheck( reader, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS );
		ShadowTextToSpeech engine = engineReady();
		// Two utterances are a heading and the one selected verse, so the verse text is at index
		// 1.
		assertEquals( 2, engine.getSpokenTextList().size() );
		assertTrue( engine.getSpokenTextList().get( 1 ).contains( "For God so loved the world" ) );
		assertTrue( rb.isMarkerModeActive() );
		shadowOf( rb ).clickMenuItem( R.id.menu_item_stop_tts );
		idle();
		assertTrue( engine.isStopped() );
		assertFalse( rb.isMarkerModeActive() );

		// the engine exists now: the next request speaks at once, and leaving the reader stops it
		verseAction( rb, 17, R.string.verseActions_listen );
		assertTrue( engine.getLastSpokenText().contains( "For God sent not his Son" ) );
		assertFalse( engine.isStopped() );
		reader.pause();
		idle();
		assertTrue( engine.isStopped() );
		assertFalse( rb.isMarkerModeActive() );
	}

	@Test
	public void missingVoiceDataIsInstalled() throws Exception
	{
		open( 43, 3 );
		shadowOf( rb ).clickMenuItem( R.id.menu_item_listen );
		answerVoiceCheck( reader, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL );
		assertEquals( TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf( rb ).getNextStartedActivity().getAction() );
		// After a failed check only the installer is started and no engine is created.
		assertNull( ShadowTextToSpeech.getLastTextToSpeechInstance() );
		reader.pause(); // the installer comes up
		idle();
		reader.resume();

		// voice data present, but no voice for the Bible's language
		shadowOf( rb ).clickMenuItem( R.id.menu_item_listen );
		answerVoiceCheck( reader, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS );
		// Unlike engineReady, no US voice is added, so init succeeds but the language check fails:
		// nothing is spoken and the language-not-available dialog appears.
		ShadowTextToSpeech engine = shadowOf( ShadowTextToSpeech.getLastTextToSpeechInstance() );
		engine.getOnInitListener().onInit( TextToSpeech.SUCCESS );
		idle();
		assertTrue( engine.getSpokenTextList().isEmpty() );
		assertEquals( rb.getString( R.string.title_languageNotAvailable ), title( latestDialog() ) );
		latestDialog().getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		idle();
		// Its positive button starts the voice-data installer.
		assertEquals( TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf( rb ).getNextStartedActivity().getAction() );
	}

	@Test
	public void silentModeAsksRefusesOrSpeaks() throws Exception
	{
		open( 43, 3 );
		// Silent ringer mode makes the silent-mode preference decide what Listen does.
		rb.getSystemService( AudioManager.class ).setRingerMode( AudioManager.RINGER_MODE_SILENT );
		String key = rb.getString( R.string.key_tts_silentMode );

		setPref( key, "2" ); // refuse
		shadowOf( rb ).clickMenuItem( R.id.menu_item_listen );
		assertEquals( rb.getString( R.string.text_tts_silent ), ShadowToast.getTextOfLatestToast() );
		// Refusing only shows a toast and starts no voice check.
		assertNull( shadowOf( rb ).getNextStartedActivity() );

		setPref( key, "1" ); // speak
		shadowOf( rb ).clickMenuItem( R.id.menu_item_listen );
		assertEquals( TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, shadowOf( rb ).getNextStartedActivity().getAction() );

		setPref( key, "0" ); // ask
		shadowOf( rb ).clickMenuItem( R.id.menu_item_listen );
		AlertDialog ask = latestDialog();
		assertEquals( rb.getString( R.string.title_silentMode ), title( ask ) );
		// Asking starts nothing until the dialog's positive button is pressed.
		assertNull( shadowOf( rb ).getNextStartedActivity() );
		ask.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		idle();
		assertEquals( TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, shadowOf( rb ).getNextStartedActivity().getAction() );
	}

	@Test
	public void gateRefusesListenAndMemorizeOutsideJohn() throws Exception
	{
		// Book 1 is outside the allowed region, so the menu's Listen, and Listen and Memorize from
		// the verse popup, are all gated.
		open( 1, 1 );
		shadowOf( rb ).clickMenuItem( R.id.menu_item_listen );
		assertEquals( rb.getString( R.string.title_limitedFeature ), title( latestDialog() ) );
		latestDialog().dismiss();
		verseAction( rb, 1, R.string.verseActions_listen );
		assertTrue( latestDialog().isShowing() );
		assertEquals( rb.getString( R.string.title_limitedFeature ), title( latestDialog() ) );
		latestDialog().dismiss();
		verseAction( rb, 1, R.string.verseActions_memorize );
		assertTrue( latestDialog().isShowing() );
		// A gated Memorize creates no memorizer database, starts no activity and creates no
		// engine.
		assertFalse( rb.getDatabasePath( "memorizer.db" ).exists() );
		assertNull( shadowOf( rb ).getNextStartedActivity() );
		assertNull( ShadowTextToSpeech.getLastTextToSpeechInstance() );
	}

	static void setPref( String key, String value )
	{
		// commit writes at once, so the next menu click already sees the new value.
		PreferenceManager.getDefaultSharedPreferences( RuntimeEnvironment.getApplication() ).edit().putString( key, value ).commit();
	}
}
