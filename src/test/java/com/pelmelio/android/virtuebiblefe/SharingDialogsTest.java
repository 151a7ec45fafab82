/*
 * Robolectric tests of what the reader starts or shows for sharing, marker sharing, first-run
 * help, the limited-feature gate, the text-to-speech reminder and analytics. Most steps use static
 * helpers from TtsTest and LaunchTest. A test opens the reader at a book and chapter, long-presses
 * a verse to pick a popup action, then checks the next started intent, the latest shown dialog or
 * the debug log. Book 43, chapter 3 lies inside the region where features are allowed, which
 * TtsTest shows as "John 3", while book 1 brings up the limited-feature dialog. Every test starts
 * from a fresh KJV install, because tearDown deletes the modules folder.
 */
package com.pelmelio.android.virtuebiblefe;

import static com.pelmelio.android.virtuebiblefe.TtsTest.idle;
import static com.pelmelio.android.virtuebiblefe.TtsTest.latestDialog;
import static com.pelmelio.android.virtuebiblefe.TtsTest.openReader;
import static com.pelmelio.android.virtuebiblefe.TtsTest.title;
import static com.pelmelio.android.virtuebiblefe.TtsTest.verseAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.app.TabActivity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelmelio.android.internal.virtuebible.MarkerLocation;
import com.pelmelio.android.internal.virtuebible.Preferences;
import com.pelmelio.android.virtuebiblefe.ui.HomeActivity;
import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SharingDialogsTest
{
	/**
	 * Runs before every test, because the previous test's tearDown deleted the module.
	 */
	@Before
	public void setUp() throws Exception
	{
		TestBibles.install( "KJV" );
	}

	@After
	public void tearDown()
	{
		// Deletes the parent of the modules install folder with everything in it, so no Bible is
		// left for the next test.
		TtsTest.removeBibles();
	}

	/**
	 * Builds the expected reference text with the app's own MarkerLocation formatter against the
	 * reader's model, so no assertion hard-codes how book 43, chapter 3, verse 16 is written; the
	 * third and fifth arguments are passed as 0.
	 */
	private static String ref( ReadBibleActivity rb, int book, int chapter, int verse )
	{
		return new MarkerLocation( book, chapter, 0, verse, 0 ).format( ReadBibleActivity.getModel( rb ) );
	}

	@Test
	public void shareVerseOpensChooserWithSubjectBodyAndFreeEditionLine() throws Exception
	{
		ReadBibleActivity rb = openReader( 43, 3 ).get();
		verseAction( rb, 16, R.string.verseActions_share );
		// getNextStartedActivity removes the intent from the shadow's queue; sharing starts a
		// chooser that carries the real ACTION_SEND intent in EXTRA_INTENT.
		Intent chooser = shadowOf( rb ).getNextStartedActivity();
		assertEquals( Intent.ACTION_CHOOSER, chooser.getAction() );
		Intent send = chooser.getParcelableExtra( Intent.EXTRA_INTENT );
		assertEquals( Intent.ACTION_SEND, send.getAction() );
		assertEquals( "text/plain", send.getType() );
		String verse = ref( rb, 43, 3, 16 );
		assertEquals( verse, send.getStringExtra( Intent.EXTRA_SUBJECT ) );
		String body = send.getStringExtra( Intent.EXTRA_TEXT );
		// The verse share puts the reference and edition in brackets with no space after the
		// comma, as "[reference,KJV]"; the marker share test expects a space there.
		assertTrue( body, body.startsWith( "[" + verse + ",KJV]" ) );
		assertTrue( body, body.contains( "For God so loved the world" ) );
		// The body ends with the ads_usingVirtueBible string, formatted with app_name as its
		// argument.
		assertTrue( body, body.endsWith( rb.getString( R.string.ads_usingVirtueBible, rb.getString( R.string.app_name ) ) ) );
		// The same body is also put in the sms_body extra.
		assertEquals( body, send.getStringExtra( "sms_body" ) );
	}

	@Test
	public void shareMarkerFromMarkerListOpensChooserWithSubjectAndBody() throws Exception
	{
		ReadBibleActivity rb = openReader( 43, 3 ).get();
		verseAction( rb, 16, R.string.verseActions_marker );
		// The marker action starts a marker entry activity; start builds it from that intent and
		// idles so its content is ready.
		Activity entry = start( shadowOf( rb ).getNextStartedActivity() );
		entry.findViewById( R.id.btnSave ).performClick();
		// Lets the save's background work and posted messages finish before the marker list is
		// opened.
		idle();
		shadowOf( rb ).clickMenuItem( R.id.menu_item_viewMarkers );
		TabActivity tabs = (TabActivity) start( shadowOf( rb ).getNextStartedActivity() );
		TabHost host = tabs.getTabHost();
		// The marker screen is a TabActivity whose current tab holds an intent as its content; the
		// test starts that intent itself to get the expandable list activity.
		ExpandableListActivity list = (ExpandableListActivity) start( shadowOf( shadowOf( host ).getSpecByTag( host.getCurrentTabTag() ) ).getContentAsIntent() );
		ExpandableListView markers = list.getExpandableListView();
		// Expanding group 0 creates the child rows; idling lets the list lay them out.
		markers.expandGroup( 0 );
		idle();
		// In the expanded list, position 0 is the group header and position 1 is its first child,
		// the marker just saved.
		markers.showContextMenuForChild( markers.getChildAt( 1 ) );
		ListView items = latestDialog().getListView();
		// The context menu is shown as a list dialog; entry 2 must be the Share item before it is
		// clicked.
		assertEquals( rb.getString( R.string.share ), items.getAdapter().getItem( 2 ).toString() );
		shadowOf( items ).performItemClick( 2 );
		idle();
		Intent send = shadowOf( list ).getNextStartedActivity().getParcelableExtra( Intent.EXTRA_INTENT );
		String verse = ref( rb, 43, 3, 16 );
		// For a marker saved from the entry screen without edits, the subject is the reference
		// followed by the same reference in parentheses.
		assertEquals( verse + " (" + verse + ")", send.getStringExtra( Intent.EXTRA_SUBJECT ) );
		String body = send.getStringExtra( Intent.EXTRA_TEXT );
		// Unlike the verse share, the marker body puts a space after the comma, as "[reference,
		// KJV]".
		assertTrue( body, body.startsWith( "[" + verse + ", KJV]" ) && body.contains( "For God so loved the world" ) );
		assertTrue( body, body.endsWith( rb.getString( R.string.ads_usingVirtueBible, rb.getString( R.string.app_name ) ) ) );
	}

	/**
	 * Builds an activity from a started intent, then runs background tasks and posted messages so
	 * its views are filled before the caller uses them.
	 */
	private static Activity start( Intent intent ) throws Exception
	{
		Activity activity = LaunchTest.start( intent );
		idle();
		return activity;
	}

	@Test
	public void gettingStartedOnFirstRunAndFromHelpButton()
	{
		HomeActivity home = LaunchTest.launch();
		// On the first launch the getting-started dialog is the latest shown dialog.
		AlertDialog dialog = latestDialog();
		assertEquals( home.getString( R.string.title_gettingstarted ), title( dialog ) );
		// The dialog cannot be cancelled, so only its button closes it.
		assertFalse( shadowOf( dialog ).isCancelable() );
		dialog.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		idle();
		assertFalse( dialog.isShowing() );
		// Once the positive button is pressed, the startup preferences no longer report a first
		// run.
		assertFalse( Preferences.getStartupPrefs().checkUpgradeAndIsFirstTime() );

		// Comparing the number of shown dialogs before and after a second launch proves the dialog
		// does not open again on its own.
		int shown = ShadowDialog.getShownDialogs().size();
		home = LaunchTest.launch();
		assertEquals( shown, ShadowDialog.getShownDialogs().size() );
		// The help button has no id to look up here, so it is found by the drawable it was created
		// from, ic_ab_help, in a depth-first search of the decor view.
		TtsTest.find( home.getWindow().getDecorView(), v -> v instanceof ImageButton
				&& shadowOf( ( (ImageButton) v ).getDrawable() ).getCreatedFromResId() == R.drawable.ic_ab_help ).performClick();
		assertTrue( latestDialog().isShowing() );
		assertEquals( home.getString( R.string.title_gettingstarted ), title( latestDialog() ) );
	}

	@Test
	public void limitedFeatureDialogOffersThePaidEdition() throws Exception
	{
		ReadBibleActivity rb = openReader( 1, 1 ).get();
		// Book 1 is outside the allowed region, so Share opens the limited-feature dialog instead
		// of a chooser.
		verseAction( rb, 1, R.string.verseActions_share );
		AlertDialog dialog = latestDialog();
		assertEquals( rb.getString( R.string.title_limitedFeature ), title( dialog ) );
		// The message sits in the dialog's own R.id.textView rather than in a plain AlertDialog
		// message.
		String text = ( (TextView) dialog.findViewById( R.id.textView ) ).getText().toString();
		assertTrue( text, text.contains( "this feature in the book of John only" ) );
		assertEquals( rb.getString( R.string.btnGetSE ), dialog.getButton( AlertDialog.BUTTON_POSITIVE ).getText().toString() );
		dialog.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		idle();
		// The positive button starts an ACTION_VIEW intent for the paid edition's store page.
		Intent store = shadowOf( rb ).getNextStartedActivity();
		assertEquals( Intent.ACTION_VIEW, store.getAction() );
		assertEquals( "market://details?id=com.pelmelio.android.virtuebiblese", store.getDataString() );
	}

	@Test
	public void ttsAvailabilityDialogOffersInstallAndCanBeSilenced() throws Exception
	{
		ActivityController<ReadBibleActivity> reader = openReader( 43, 3 );
		ReadBibleActivity rb = reader.get();
		// The first Listen starts the voice-data check; passing it and completing the engine's
		// init creates a speaking engine.
		verseAction( rb, 16, R.string.verseActions_listen );
		TtsTest.answerVoiceCheck( reader, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS );
		TtsTest.engineReady();

		// "Listen" again in the open popup while speaking
		verseAction( rb, 16, R.string.verseActions_listen );
		// A second Listen while the engine speaks brings up the extended-availability dialog; its
		// positive button opens the store page of the com.google.tts package.
		AlertDialog dialog = latestDialog();
		assertEquals( rb.getString( R.string.title_TtsExtendedAvailability ), title( dialog ) );
		dialog.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		idle();
		Intent store = shadowOf( rb ).getNextStartedActivity();
		assertEquals( "market://details?id=com.google.tts", store.getDataString() );

		verseAction( rb, 16, R.string.verseActions_listen );
		dialog = latestDialog();
		( (CheckBox) dialog.findViewById( R.id.chkDontRemind ) ).setChecked( true );
		dialog.getButton( AlertDialog.BUTTON_NEGATIVE ).performClick();
		idle();
		int shown = ShadowDialog.getShownDialogs().size();
		verseAction( rb, 16, R.string.verseActions_listen );
		assertEquals( shown, ShadowDialog.getShownDialogs().size() );
	}

	@Test
	public void analyticsSessionsAndEventsReachTheAnalyticsService() throws Exception
	{
		ActivityController<ReadBibleActivity> reader = openReader( 1, 1 );
		// The restricted share in book 1 logs license.restrict.fe.
		verseAction( reader.get(), 1, R.string.verseActions_share );
		// The first reader is paused and stopped before a second one opens; an endSession line is
		// expected in the log.
		reader.pause().stop();
		reader = openReader( 43, 3 );
		verseAction( reader.get(), 16, R.string.verseActions_share );
		List<String> calls = new ArrayList<>();
		// Every FlurryProxy call writes one debug line under its tag, so ShadowLog returns the
		// calls in the order they were made.
		for ( ShadowLog.LogItem item : ShadowLog.getLogsForTag( "FlurryProxy" ) )
			calls.add( item.msg );
		assertTrue( calls.toString(), calls.contains( "startSession YOUR_FLURRY_API_KEY_DEBUG" ) );
		assertTrue( calls.toString(), calls.contains( "logEvent license.restrict.fe" ) );
		assertTrue( calls.toString(), calls.contains( "endSession" ) );
		// The last call must be the verse share event; its parameter map prints as
		// {marker.location=reference}.
		assertEquals( "logEvent share.verse {marker.location=" + ref( reader.get(), 43, 3, 16 ) + "}", calls.get( calls.size() - 1 ) );
	}
}
