/*
 * Robolectric tests drive the memorizer's learn, list and settings screens together with the Bible
 * reader, against a KJV Bible installed before each test and removed after it. The learnController
 * and learn fields are filled by openLearn, so each test calls it before any other helper.
 * openList and pick then move the learn activity through the same lifecycle and result delivery
 * that a real switch between the two screens would trigger. Assertions build their expected header
 * and row text with ref, so they do not depend on how references are formatted.
 */
package com.pelmelio.android.virtuebiblefe;

import static com.pelmelio.android.virtuebiblefe.TtsTest.idle;
import static com.pelmelio.android.virtuebiblefe.TtsTest.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelio.android.internal.virtuebible.MarkerLocation;
import com.pelmelio.android.internal.virtuebible.MemorizerDatabase;
import com.pelmelio.android.virtuebiblefe.ui.MemorizerLearnActivity;
import com.pelmelio.android.virtuebiblefe.ui.MemorizerListActivity;
import com.pelmelio.android.virtuebiblefe.ui.MemorizerSettingsActivity;
import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;
import com.pelmelio.android.virtuebiblefe.ui.widget.BiblePageFlipperView;
import com.pelmelio.android.virtuebiblefe.ui.widget.BiblePageView;
import com.pelmelio.android.virtuebiblefe.ui.widget.ToolbarPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemorizerTest
{
	/**
	 * Built by openLearn and then paused, stopped, restarted and resumed by openList and pick so
	 * that learn sees the same callbacks as on a real screen switch.
	 */
	private ActivityController<MemorizerLearnActivity> learnController;
	private MemorizerLearnActivity learn;

	@Before
	public void setUp() throws Exception
	{
		TestBibles.install( "KJV" );
	}

	@After
	public void tearDown()
	{
		TtsTest.removeBibles();
	}

	/**
	 * The learn activity is built from the intent captured off the home button's click, so it gets
	 * exactly the extras the home screen sends.
	 */
	private void openLearn()
	{
		Activity home = LaunchTest.launch();
		idle();
		home.findViewById( R.id.home_btn_memorizer ).performClick();
		Intent intent = shadowOf( home ).getNextStartedActivity();
		learnController = Robolectric.buildActivity( MemorizerLearnActivity.class, intent ).setup();
		learn = learnController.get();
		idle();
	}

	private MemorizerListActivity openList()
	{
		// Uses peek rather than get so the started intent stays queued; pick later pops it with
		// getNextStartedActivity to pair it with the list's result.
		shadowOf( learn ).clickMenuItem( R.id.menu_item_list );
		Intent intent = shadowOf( learn ).peekNextStartedActivity();
		// Learn is stopped while the list is in front, as Android would do, so pick must restart
		// it afterwards.
		learnController.pause().stop();
		MemorizerListActivity list = Robolectric.buildActivity( MemorizerListActivity.class, intent ).setup().get();
		idle();
		return list;
	}

	/**
	 * Clicking a row must finish the list; its result code and intent are then handed back to
	 * learn with the original request intent, and learn is brought back to the foreground.
	 */
	private void pick( int position )
	{
		MemorizerListActivity list = openList();
		shadowOf( list.getListView() ).performItemClick( position );
		assertTrue( list.isFinishing() );
		shadowOf( learn ).receiveResult( shadowOf( learn ).getNextStartedActivity(), shadowOf( list ).getResultCode(), shadowOf( list ).getResultIntent() );
		// restart rather than a fresh start because openList left the activity stopped, not
		// destroyed.
		learnController.restart().start().resume();
		idle();
	}

	private ToolbarPanel toolbar()
	{
		return (ToolbarPanel) learn.findViewById( R.id.panelToolbar );
	}

	/** Clicks a toolbar button; a page turn ends when its slide-in animation ends. */
	private void press( String tag )
	{
		toolbar().getToolbarIcon( tag ).performClick();
		idle();
		BiblePageFlipperView flipper = MemorizerLearnActivity.getPageFlipper( learn );
		// Ending the slide-in by hand lets page() and header() read the page the click moved to.
		flipper.onAnimationEnd( flipper.getInAnimation() );
	}

	private BiblePageView page()
	{
		return MemorizerLearnActivity.getPageFlipper( learn ).getCurrentPage();
	}

	private String header()
	{
		return page().getHeaderTextView().getText().toString();
	}

	private String ref( int book, int chapter, int verse, int delta )
	{
		return new MarkerLocation( book, chapter, 0, verse, delta ).format( MemorizerLearnActivity.getDatabaseHelper( learn ) );
	}

	private static String row( ListView list, int position )
	{
		// A null convertView makes the adapter build a fresh row, so any position can be read
		// whether or not it is laid out on screen.
		View row = list.getAdapter().getView( position, null, list );
		return ( (TextView) row.findViewById( R.id.text1 ) ).getText().toString();
	}

	static boolean shows( View root, String text )
	{
		// Matches the whole text exactly, searching every view under root.
		return TtsTest.find( root, v -> v instanceof TextView && text.equals( ( (TextView) v ).getText().toString() ) ) != null;
	}

	@Test
	public void memorizeVerseFromReaderAddsItToTheList() throws Exception
	{
		ReadBibleActivity rb = TtsTest.openReader( 43, 3 ).get();
		TtsTest.verseAction( rb, 15, R.string.verseActions_memorize );
		assertTrue( ShadowToast.getTextOfLatestToast().endsWith( "added to the memorizer." ) );
		openLearn();
		MemorizerListActivity list = openList();
		// Fifty seeded verses plus the one just added; the new verse is expected at index 16
		// rather than appended at the end.
		assertEquals( 51, list.getListView().getCount() );
		assertEquals( ref( 43, 3, 15, 0 ), row( list.getListView(), 16 ) );
	}

	@Test
	public void listIsSeededFromMemoryVerseLinesWithTotalsAndLiteTitles()
	{
		openLearn();
		assertTrue( shows( learn.getWindow().getDecorView(), learn.getString( R.string.title_memorizer_lite ) ) );
		assertEquals( ref( 1, 1, 1, 0 ), header() );
		MemorizerListActivity list = openList();
		assertTrue( shows( list.getWindow().getDecorView(), learn.getString( R.string.title_memorizerLite_list ) ) );
		assertEquals( 50, list.getListView().getCount() );
		assertEquals( "Total: 50", ( (TextView) list.findViewById( R.id.txtTotal ) ).getText().toString() );
		assertEquals( "Memorized: 0 (0%)", ( (TextView) list.findViewById( R.id.txtMemorized ) ).getText().toString() );
		assertEquals( ref( 1, 1, 1, 0 ), row( list.getListView(), 0 ) ); // line 1;1;1
		assertEquals( ref( 20, 3, 5, 1 ), row( list.getListView(), 4 ) ); // line 20;3;5-6
		// Row 4 is the two-verse entry Proverbs 3:5-6, so the page must hold text from both
		// verses.
		pick( 4 );
		String text = page().getText().toString();
		assertTrue( text.contains( "Trust in the LORD" ) && text.contains( "In all thy ways" ) );
	}

	@Test
	public void freeEditionListStopsAtSeventyRows()
	{
		openLearn();
		MemorizerDatabase db = new MemorizerDatabase( learn );
		// Twenty-five inserts on top of the fifty seeded rows make seventy-five, so both the row
		// count and the total show seventy, not seventy-five.
		for ( int verse = 1; verse <= 25; verse++ )
			db.getOrInsertScripture( new MarkerLocation( 43, 21, 0, verse, 0 ) );
		db.close();
		MemorizerListActivity list = openList();
		assertEquals( 70, list.getListView().getCount() );
		assertEquals( "Total: 70", ( (TextView) list.findViewById( R.id.txtTotal ) ).getText().toString() );
	}

	@Test
	public void learnScreenTurnsPagesCyclesTextAndMarksMemorized()
	{
		openLearn();
		// Row 11 is John 1:1; next and prev move to the neighbouring list entry, John 1:12, and
		// back.
		pick( 11 );
		assertEquals( ref( 43, 1, 1, 0 ), header() );
		press( "tag.toolbar.next" );
		assertEquals( ref( 43, 1, 12, 0 ), header() );
		press( "tag.toolbar.prev" );
		assertEquals( ref( 43, 1, 1, 0 ), header() );

		// Both views are held across presses; each press moves the text mode one step, from text
		// to hint (ellipsized) to off (hidden) and back to text.
		TextView textMode = toolbar().getToolbarIcon( "tag.toolbar.textmode" );
		TextView verses = page().getTextView();
		press( "tag.toolbar.textmode" );
		assertEquals( learn.getString( R.string.hint ), textMode.getText().toString() );
		assertEquals( TextUtils.TruncateAt.END, verses.getEllipsize() );
		press( "tag.toolbar.textmode" );
		assertEquals( learn.getString( R.string.off ), textMode.getText().toString() );
		assertEquals( View.GONE, verses.getVisibility() );
		press( "tag.toolbar.textmode" );
		assertEquals( learn.getString( R.string.text ), textMode.getText().toString() );
		assertEquals( View.VISIBLE, verses.getVisibility() );

		// Each press toggles the mark: the first shows the status panel, and the second undoes it
		// and hides the panel.
		press( "tag.toolbar.memorized" );
		assertEquals( learn.getString( R.string.format_congratulationMemorized, ref( 43, 1, 1, 0 ) ), ShadowToast.getTextOfLatestToast() );
		assertEquals( View.VISIBLE, learn.findViewById( R.id.panelStatus ).getVisibility() );
		press( "tag.toolbar.memorized" );
		assertEquals( learn.getString( R.string.format_unmemorized, ref( 43, 1, 1, 0 ) ), ShadowToast.getTextOfLatestToast() );
		assertEquals( View.GONE, learn.findViewById( R.id.panelStatus ).getVisibility() );
	}

	@Test
	public void learnScreenDeletesAfterConfirmingAndOpensThePassage()
	{
		openLearn();
		// One menu is created once and prepared again after each pick, so its delete item tracks
		// the current verse: hidden for row 0, shown for row 11.
		Menu menu = new RoboMenu( learn );
		learn.onCreateOptionsMenu( menu );
		pick( 0 );
		learn.onPrepareOptionsMenu( menu );
		assertFalse( menu.findItem( R.id.menu_item_delete ).isVisible() );
		pick( 11 );
		learn.onPrepareOptionsMenu( menu );
		assertTrue( menu.findItem( R.id.menu_item_delete ).isVisible() );
		shadowOf( learn ).clickMenuItem( R.id.menu_item_delete );
		assertTrue( shows( latestDialog().getWindow().getDecorView(), learn.getString( R.string.text_confirmDeleteFromMemorizer, ref( 43, 1, 1, 0 ) ) ) );
		// Confirming deletes John 1:1 and leaves the screen on the next entry, John 1:12.
		latestDialog().getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		idle();
		assertEquals( learn.getString( R.string.format_memorizerVerseDeleted, ref( 43, 1, 1, 0 ) ), ShadowToast.getTextOfLatestToast() );
		assertEquals( ref( 43, 1, 12, 0 ), header() );

		// Goto must resolve to the reader and open it at the shown verse's book and chapter.
		shadowOf( learn ).clickMenuItem( R.id.menu_item_goto );
		Intent read = shadowOf( learn ).getNextStartedActivity();
		assertEquals( ReadBibleActivity.class.getName(), learn.getPackageManager().resolveActivity( read, 0 ).activityInfo.name );
		ReadBibleActivity rb = Robolectric.buildActivity( ReadBibleActivity.class, read ).setup().get();
		assertEquals( 43, ReadBibleActivity.getBook( rb ) );
		assertEquals( 1, ReadBibleActivity.getCurrentChapter( rb ) );
	}

	@Test
	public void skipMemorizedNavigation()
	{
		openLearn();
		// Checking the box through the settings screen stores the hide-memorized preference that
		// learn reads.
		shadowOf( learn ).clickMenuItem( R.id.menu_item_settings );
		PreferenceActivity settings = Robolectric.buildActivity( MemorizerSettingsActivity.class, shadowOf( learn ).getNextStartedActivity() ).setup().get();
		( (CheckBoxPreference) settings.findPreference( learn.getString( R.string.key_memorizer_memorizedVerse_hide ) ) ).setChecked( true );

		pick( 12 ); // John 1:12, then marked: the screen moves on to the next unmemorized verse
		press( "tag.toolbar.memorized" );
		// With the hide preference on, marking John 1:12 moves on to 1:14, and prev skips the
		// marked verse back to 1:1.
		assertEquals( ref( 43, 1, 14, 0 ), header() );
		press( "tag.toolbar.prev" );
		assertEquals( ref( 43, 1, 1, 0 ), header() );
		press( "tag.toolbar.next" );
		assertEquals( ref( 43, 1, 14, 0 ), header() );
		pick( 12 ); // a verse picked from the list is shown even when memorized
		assertEquals( ref( 43, 1, 12, 0 ), header() );
	}

	@Test
	public void emptyMemorizerOpensWithoutItemsAndListSaysSo()
	{
		openLearn();
		MemorizerDatabase db = new MemorizerDatabase( learn );
		// Ids 1 to 50 are taken to be the fifty seeded rows, so this loop empties the memorizer.
		for ( long id = 1; id <= 50; id++ )
			db.deleteScripture( id );
		db.close();
		PreferenceManager.getDefaultSharedPreferences( learn ).edit().putBoolean( learn.getString( R.string.key_memorizer_memorizedVerse_hide ), true ).commit();
		// A pause and resume makes learn pick up the changed preference and the now-empty data.
		learnController.pause().resume();
		idle();
		// With no verses at all, next and prev must run without failing.
		press( "tag.toolbar.next" );
		press( "tag.toolbar.prev" );
		MemorizerListActivity list = openList();
		assertEquals( 0, list.getListView().getCount() );
		assertEquals( learn.getString( R.string.text_noResultsFound ), ( (TextView) list.getListView().getEmptyView() ).getText().toString() );
		// The stats panel is hidden when there is nothing to count, leaving only the empty-view
		// message.
		assertFalse( list.findViewById( R.id.panelStat ).isShown() );
	}
}
