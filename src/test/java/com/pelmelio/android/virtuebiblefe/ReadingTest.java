/*
 * Drives the reading and search screens end to end under Robolectric. Each test starts from the
 * home screen and follows the intents each activity records: it builds the target activity from
 * that intent and then checks titles, spanned page text, popups, dialogs, toasts and the
 * clipboard. The helpers chain together: read() walks home, the book grid and the chapter pad into
 * the reader, touchVerse() turns a verse number into layout coordinates so presses land on real
 * text, and verseAction() adds a tap on the popup action. setUp makes AsyncTask work run inline
 * and installs KJV before every test, and fixed looper idles let posted work and animations finish
 * before each assertion. find() skips the UI and queries BibleReader.search directly.
 */
package com.pelmelio.android.virtuebiblefe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.speech.tts.TextToSpeech;
import android.text.Layout;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TwoLineListItem;
import android.widget.ViewAnimator;

import com.pelmelio.android.internal.virtuebible.BibleBook;
import com.pelmelio.android.internal.virtuebible.BibleReader;
import com.pelmelio.android.internal.virtuebible.MarkerImageSpan;
import com.pelmelio.android.internal.virtuebible.MarkerLocation;
import com.pelmelio.android.internal.virtuebible.MarkerNoteListItemView;
import com.pelmelio.android.internal.virtuebible.MarkerNotesManager;
import com.pelmelio.android.internal.virtuebible.SearchFilter;
import com.pelmelio.android.internal.virtuebible.ShaderPathPainter;
import com.pelmelio.android.internal.virtuebible.TitleBarWidget;
import com.pelmelio.android.internal.virtuebible.VerseTextSpan;
import com.pelmelio.android.virtuebiblefe.data.MarkerCategoryData;
import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.text.VerseNumberSpan;
import com.pelmelio.android.virtuebiblefe.ui.ChapterPickerActivity;
import com.pelmelio.android.virtuebiblefe.ui.HomeActivity;
import com.pelmelio.android.virtuebiblefe.ui.MarkerEntryTabActivity;
import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;
import com.pelmelio.android.virtuebiblefe.ui.SearchActivity;
import com.pelmelio.android.virtuebiblefe.ui.SelectBookActivity;
import com.pelmelio.android.virtuebiblefe.ui.SettingsActivity;
import com.pelmelio.android.virtuebiblefe.ui.ViewHistoryActivity;
import com.pelmelio.android.virtuebiblefe.ui.ViewSearchResultsActivity;
import com.pelmelio.android.virtuebiblefe.ui.widget.BiblePageFlipperView;
import com.pelmelio.android.virtuebiblefe.ui.widget.BibleTextView;
import com.pelmelio.android.virtuebiblefe.ui.widget.ReadBibleTitleBarWidget;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Reading and search, from the launcher through the activities as the manifest joins them, on the
 * KJV module installed by the app's own install step. Native graphics lay text out for touches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ReadingTest.FrameworkViewAnimator.class)
public class ReadingTest
{
	/**
	 * Robolectric's own ViewAnimator shadow flips without animating and keeps a child index that
	 * ViewSwitcher.getNextView never sees; this one leaves the framework's ViewAnimator to run.
	 */
	@Implements(ViewAnimator.class)
	public static class FrameworkViewAnimator extends ShadowViewGroup
	{
	}

	/**
	 * Runs before every test, so each test starts with inline AsyncTasks and a freshly installed
	 * KJV module. Tests that need a second Bible install it themselves.
	 */
	@Before
	public void setUp() throws Exception
	{
		// Runnable::run makes a paused AsyncTask's background work run on the calling thread, so
		// its result is already posted by the time the main looper is idled.
		ShadowPausedAsyncTask.overrideExecutor( Runnable::run );
		TestBibles.install( "KJV" );
	}

	/**
	 * Advances the main looper's clock by the given span and runs everything due by then,
	 * including delayed runnables. Callers choose the span to cover what they wait for: 50 for a
	 * tap, 1000 for a long press or a page flip.
	 */
	static void idle( long millis )
	{
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( millis ) );
	}

	/**
	 * Dismisses whatever dialog the launch left on top. If the launch shows no dialog,
	 * getLatestDialog returns null and this call throws.
	 */
	static HomeActivity home()
	{
		HomeActivity home = LaunchTest.launch();
		ShadowDialog.getLatestDialog().dismiss();
		return home;
	}

	/**
	 * Use this shorthand when only the activity is needed; use start() when the test must drive
	 * the lifecycle through the controller.
	 */
	static <T extends Activity> T follow( Activity from ) throws Exception
	{
		return ReadingTest.<T>start( from ).get();
	}

	/** Starts the activity the given one asked for, resolving implicit intents via the manifest. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> start( Activity from ) throws Exception
	{
		// getNextStartedActivity removes the intent it returns, so successive calls walk through
		// the started activities in order. If nothing was started it returns null and the next
		// line throws.
		Intent intent = shadowOf( from ).getNextStartedActivity();
		// Explicit intents name their class directly. Implicit ones are matched through the
		// package manager against the manifest's intent filters, and a null resolution would throw
		// here.
		String name = intent.getComponent() != null ? intent.getComponent().getClassName()
				: from.getPackageManager().resolveActivity( intent, 0 ).activityInfo.name;
		// setup() runs create, start, postCreate and resume and makes the window visible, so views
		// are laid out on return. The cast is unchecked, so T must match the resolved class.
		ActivityController<T> controller = Robolectric.buildActivity( (Class<T>) Class.forName( name ), intent ).setup();
		// Lets loading work that the new activity posted while starting run before the caller
		// inspects it.
		idle( 100 );
		return controller;
	}

	/**
	 * Clicks the pad's digit buttons from most significant to least: 25 clicks n2 then n5. The
	 * digit is used as an index through c - '0', so a negative number would index out of range on
	 * its '-'.
	 */
	static void type( Activity picker, int number )
	{
		int[] digits = { R.id.n0, R.id.n1, R.id.n2, R.id.n3, R.id.n4, R.id.n5, R.id.n6, R.id.n7, R.id.n8, R.id.n9 };
		for ( char c : Integer.toString( number ).toCharArray() )
			picker.findViewById( digits[c - '0'] ).performClick();
	}

	/** Home "Read" → book picker → chapter pad → reader. */
	static ActivityController<ReadBibleActivity> read( int book, int chapter ) throws Exception
	{
		// Starts a new home activity each time, so state carries between calls only through what
		// the app saves.
		HomeActivity home = home();
		home.findViewById( R.id.home_btn_read ).performClick();
		// The grid is assumed to be in its default canonical order, so position book - 1 is the
		// book: 43 gives position 42, which is John.
		SelectBookActivity books = follow( home );
		( (GridView) books.findViewById( R.id.gridView ) ).performItemClick( null, book - 1, 0 );
		ChapterPickerActivity picker = follow( books );
		type( picker, chapter );
		picker.findViewById( R.id.btnDone ).performClick();
		// Returns the controller rather than the activity so tests can pause, resume or deliver
		// new intents to the reader.
		return start( picker );
	}

	/**
	 * Reads from the book selector's current child. After a chapter change the shown child can
	 * differ from the one first built, which is why the framework ViewAnimator has to run.
	 */
	static TextView titleView( ReadBibleActivity reader, int id )
	{
		ReadBibleTitleBarWidget bar = reader.findViewById( R.id.title_container );
		return bar.getBookSelector().getCurrentView().findViewById( id );
	}

	static String title( ReadBibleActivity reader )
	{
		// Joins the book and chapter views with a space, for example "John 3".
		return titleView( reader, R.id.bookview ).getText() + " " + titleView( reader, R.id.chapterview ).getText();
	}

	static BiblePageFlipperView flipper( ReadBibleActivity reader )
	{
		return reader.findViewById( R.id.bpv01 );
	}

	static Spanned text( ReadBibleActivity reader )
	{
		// The page text is spanned: it carries verse, verse-number, marker-icon and highlight
		// spans, which the tests query by class.
		return (Spanned) flipper( reader ).getCurrentPage().getText();
	}

	static Object[] spans( ReadBibleActivity reader, Class<?> type )
	{
		// Covers the whole text of the current page. Each text() call looks up the current page
		// again, so a flip between the two calls would mix pages.
		return text( reader ).getSpans( 0, text( reader ).length(), type );
	}

	static String selected( ReadBibleActivity reader )
	{
		BibleTextView view = flipper( reader ).getCurrentPage().getTextView();
		// With no selection both ends are -1 and subSequence throws, so call this only where the
		// reader has selected a verse.
		return view.getText().subSequence( view.getSelectionStart(), view.getSelectionEnd() ).toString();
	}

	/** A touch on the given verse of the page shown: a long press when hold, else a tap. */
	static void touchVerse( ReadBibleActivity reader, int verse, boolean hold )
	{
		// Coordinates come from the text view's own layout, so the touch lands on the laid-out
		// glyphs of the verse.
		BibleTextView view = flipper( reader ).getCurrentPage().getTextView();
		Spanned text = (Spanned) view.getText();
		// Takes the end of the verse's VerseTextSpan minus 2, a character inside the verse's tail,
		// so the touch does not fall on the boundary with the next verse. Indexing by verse - 1
		// relies on one span per verse, returned in text order.
		int offset = text.getSpanEnd( text.getSpans( 0, text.length(), VerseTextSpan.class )[verse - 1] ) - 2;
		Layout layout = view.getLayout();
		int line = layout.getLineForOffset( offset );
		// Layout offsets exclude padding, so the total left padding is added to give view
		// coordinates.
		float x = layout.getPrimaryHorizontal( offset ) + view.getTotalPaddingLeft();
		// Aims at the vertical middle of the line, between its top and bottom, shifted by the top
		// padding.
		float y = ( layout.getLineTop( line ) + layout.getLineBottom( line ) ) / 2f + view.getTotalPaddingTop();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent( MotionEvent.obtain( t, t, MotionEvent.ACTION_DOWN, x, y, 0 ) );
		// A 1000 ms hold is longer than Android's default 500 ms long-press timeout, so a long
		// press fires. 50 ms stays well short of it, so the gesture reads as a tap.
		idle( hold ? 1000 : 50 );
		// The up event reuses the down time t, which makes it end the same gesture.
		view.dispatchTouchEvent( MotionEvent.obtain( t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0 ) );
		// Gives the popup or the selection change time to appear before the caller reads it.
		idle( 500 );
	}

	static ViewGroup popup()
	{
		// Reads the latest popup window the application has seen, which is the verse-action popup
		// after a long press. With no popup this throws.
		return (ViewGroup) shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow().getContentView();
	}

	static String popupTitle()
	{
		return ( (TextView) popup().findViewById( R.id.title ) ).getText().toString();
	}

	/** Long-presses the verse and taps the popup action with the given title. */
	static void verseAction( ReadBibleActivity reader, int verse, int titleId )
	{
		touchVerse( reader, verse, true );
		tapAction( reader, titleId );
	}

	static void tapAction( Activity reader, int titleId )
	{
		// Searches the popup's tracks container for an action row whose title matches the
		// requested string.
		ViewGroup tracks = popup().findViewById( R.id.tracks );
		// Starts at 1, so the first child is never considered as an action. Every matching row is
		// clicked, and if none matches nothing happens, so the test fails on a later assertion.
		for ( int i = 1; i < tracks.getChildCount(); i++ )
			if ( reader.getString( titleId ).contentEquals( ( (TextView) tracks.getChildAt( i ).findViewById( R.id.title ) ).getText() ) )
				tracks.getChildAt( i ).performClick();
		// Lets the clicked action post its dialog, toast, intent or clipboard change.
		idle( 300 );
	}

	static void swipe( ReadBibleActivity reader, int direction )
	{
		View view = flipper( reader );
		// Drags from the centre across a third of the width. With a width of 480, direction -1
		// runs from 240 to 80, which turns to the next chapter (John 21 to Acts 1), and direction
		// 1 turns back.
		float y = view.getHeight() / 2f, from = view.getWidth() / 2f, to = from + direction * view.getWidth() / 3f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent( MotionEvent.obtain( t, t, MotionEvent.ACTION_DOWN, from, y, 0 ) );
		// One move at the midpoint, 50 ms after the down, gives the gesture a travel and a speed
		// before the up at 100 ms.
		view.dispatchTouchEvent( MotionEvent.obtain( t, t + 50, MotionEvent.ACTION_MOVE, ( from + to ) / 2, y, 0 ) );
		view.dispatchTouchEvent( MotionEvent.obtain( t, t + 100, MotionEvent.ACTION_UP, to, y, 0 ) );
		// Leaves time for the page-flip animation and the chapter load to finish.
		idle( 1000 );
	}

	static String clipboard( Activity activity )
	{
		// Reads the clipboard's plain text. An empty clipboard yields null text and this throws.
		return ( (ClipboardManager) activity.getSystemService( Context.CLIPBOARD_SERVICE ) ).getText().toString();
	}

	static String dialogTitle()
	{
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Guards against reading the title of an older dialog that has already been dismissed.
		assertTrue( dialog.isShowing() );
		return shadowOf( dialog ).getTitle().toString();
	}

	static View barButton( Activity activity, int drawableId )
	{
		ViewGroup bar = activity.findViewById( R.id.title_container );
		// Returns the first ImageButton whose drawable was created from drawableId. The loop ends
		// only on a match, so the drawable passed must be shown by some button on the bar.
		for ( int i = 0; ; i++ )
			if ( bar.getChildAt( i ) instanceof ImageButton
					&& shadowOf( ( (ImageButton) bar.getChildAt( i ) ).getDrawable() ).getCreatedFromResId() == drawableId )
				return bar.getChildAt( i );
	}

	/** The title bar's last child: the current Bible's name. */
	static TextView bibleName( Activity activity )
	{
		ViewGroup bar = activity.findViewById( R.id.title_container );
		// Relies on the Bible name being added as the bar's last child, which
		// homeTitleBarHelpAndTheDashboardBackHome checks for a bare bar.
		return (TextView) bar.getChildAt( bar.getChildCount() - 1 );
	}

	static android.preference.Preference pref( SettingsActivity settings, int keyId )
	{
		// Preference keys are string resources, so the key id is resolved to its value before the
		// lookup.
		return settings.findPreference( settings.getString( keyId ) );
	}

	/** Saves a marker on John 3 from the given verse to the next, as the marker screens do. */
	static void mark( int verse, boolean highlighted )
	{
		// Writes through its own MarkerNotesManager on the application context and closes it at
		// the end, so the reader sees the marker only when it next loads the chapter.
		MarkerNotesManager notes = new MarkerNotesManager( RuntimeEnvironment.getApplication() );
		// Each call saves another category named Love. The id it returns is passed into the
		// entry's category data below.
		long category = notes.saveCategory( -1, "Love", null, highlighted, 2 );
		// Book 43, chapter 3, starting at the given verse. mark(16, true) highlights from verse 16
		// to the end of 17, as readerShowsBibleBookChapterVerseNumbersAndMarkers checks.
		notes.saveMarkerNote( new MarkerEntryData( -1, "Love", new MarkerLocation( 43, 3, 0, verse, 1 ),
				new MarkerCategoryData( category, "Love", null, false, 0 ), new String[0], null, null, null ) );
		notes.close();
	}

	@Test
	public void readContinuesAtTheLastPlaceWhenTheOptionIsOnElseOpensTheBookPicker() throws Exception
	{
		// The first session is scrolled to 600 and then torn down, so it saves its place while the
		// continue option is still off.
		var first = read( 43, 3 );
		flipper( first.get() ).getCurrentPage().scrollTo( 0, 600 );
		first.pause().stop().destroy();

		HomeActivity home = home();
		home.findViewById( R.id.home_btn_read ).performClick();
		// With the option off, Read opens the book picker. Reading the intent here also consumes
		// it, so the later follow gets the reader.
		assertEquals( SelectBookActivity.class.getName(), shadowOf( home ).getNextStartedActivity().getComponent().getClassName() );
		home.findViewById( R.id.home_btn_settings ).performClick();
		// Opened from the same home activity so the checkbox can be set. Setting it in code takes
		// effect before Read is pressed again.
		SettingsActivity settings = follow( home );
		( (CheckBoxPreference) pref( settings, R.string.key_startup_continueLastSessionPreference ) ).setChecked( true );
		home.findViewById( R.id.home_btn_read ).performClick();
		// With the option on, Read goes straight to the reader instead of the picker.
		ReadBibleActivity reader = follow( home );
		assertEquals( "John 3", title( reader ) );
		int scrolled = flipper( reader ).getCurrentPage().getScrollY();
		// The restored scroll may land up to 50 px above the saved 600 but never past it.
		assertTrue( scrolled > 550 && scrolled <= 600 );
	}

	@Test
	public void bookPickerSortsAndFlipsAndTheNumberPadKeepsToTheBook() throws Exception
	{
		// Covers sort order, the grid/list switch and the chapter pad's range limits in one walk
		// through to the reader.
		HomeActivity home = home();
		home.findViewById( R.id.home_btn_read ).performClick();
		SelectBookActivity books = follow( home );
		GridView grid = books.findViewById( R.id.gridView );
		assertEquals( "Genesis", ( (BibleBook) grid.getItemAtPosition( 0 ) ).getName() );
		// The first sort click orders books by name, which puts "1 Chronicles" first. The second
		// click at the next line restores canonical order for position 42.
		shadowOf( books ).clickMenuItem( R.id.menu_item_sort );
		assertEquals( "1 Chronicles", ( (BibleBook) grid.getItemAtPosition( 0 ) ).getName() );
		shadowOf( books ).clickMenuItem( R.id.menu_item_sort );
		shadowOf( books ).clickMenuItem( R.id.menu_item_viewMode );
		// Gives the switch from grid to list time to finish before the list is checked and
		// clicked.
		idle( 1500 );
		ListView list = books.findViewById( R.id.listView );
		assertEquals( View.VISIBLE, list.getVisibility() );
		list.performItemClick( null, 42, 0 );

		ChapterPickerActivity picker = follow( books );
		TextView number = picker.findViewById( R.id.number ), range = picker.findViewById( R.id.txtRange );
		// John has 21 chapters, so the range text reads the formatted 21.
		assertEquals( picker.getString( R.string.format_range, 21 ), range.getText().toString() );
		type( picker, 25 );
		// Typing 2 then 5 would make 25, which is past 21, so the pad keeps only "2".
		assertEquals( "2", number.getText().toString() );
		picker.findViewById( R.id.btnClear ).performClick();
		type( picker, 3 );
		picker.findViewById( R.id.btnMode ).performClick();
		// The mode button switches the pad to verses of chapter 3, and John 3 has 36 of them.
		assertEquals( picker.getString( R.string.format_range, 36 ), range.getText().toString() );
		type( picker, 37 );
		// 37 is past 36, so the 7 is refused and "3" stays; typing 6 next makes 36.
		assertEquals( "3", number.getText().toString() );
		type( picker, 6 );
		picker.findViewById( R.id.btnDone ).performClick();
		ReadBibleActivity reader = follow( picker );
		assertEquals( "John 3", title( reader ) );
		assertTrue( selected( reader ).startsWith( "36 He that believeth" ) );
		// Opening at verse 36 both selects it and scrolls the page down to it.
		assertTrue( flipper( reader ).getCurrentPage().getScrollY() > 0 );
	}

	@Test
	public void readerShowsBibleBookChapterVerseNumbersAndMarkers() throws Exception
	{
		// Saved before the reader opens, so the first load already includes it.
		mark( 16, true );
		ReadBibleActivity reader = read( 43, 3 ).get();
		assertEquals( "John 3", title( reader ) );
		assertEquals( "KJV", bibleName( reader ).getText().toString() );
		Spanned text = text( reader );
		VerseNumberSpan[] numbers = text.getSpans( 0, text.length(), VerseNumberSpan.class );
		// One VerseNumberSpan per verse of John 3, which has 36 verses, so index 15 is verse 16.
		assertEquals( 36, numbers.length );
		// Trimmed because the number span may include spacing around the digits.
		assertEquals( "16", text.subSequence( text.getSpanStart( numbers[15] ), text.getSpanEnd( numbers[15] ) ).toString().trim() );
		MarkerImageSpan[] icons = text.getSpans( 0, text.length(), MarkerImageSpan.class );
		assertEquals( 1, icons.length );
		// The marker icon span starts exactly where verse 16's number span ends.
		assertEquals( text.getSpanEnd( numbers[15] ), text.getSpanStart( icons[0] ) );
		ShaderPathPainter[] highlights = text.getSpans( 0, text.length(), ShaderPathPainter.class );
		String highlighted = text.subSequence( text.getSpanStart( highlights[0] ), text.getSpanEnd( highlights[0] ) ).toString();
		// The highlight runs from the start of verse 16 to the end of verse 17.
		assertTrue( highlighted.contains( "For God so loved" ) && highlighted.endsWith( "might be saved." ) );
	}

	@Test
	public void swipesTurnChaptersAcrossBooksButNotBehindAPopupOrMultiSelect() throws Exception
	{
		// John 21 is John's last chapter, so swiping forward must cross into Acts.
		ReadBibleActivity reader = read( 43, 21 ).get();
		swipe( reader, -1 );
		assertEquals( "Acts 1", title( reader ) );
		assertTrue( text( reader ).toString().contains( "The former treatise have I made" ) );
		swipe( reader, 1 );
		assertEquals( "John 21", title( reader ) );

		touchVerse( reader, 3, true );
		// While the verse popup is showing, the swipe leaves the chapter unchanged.
		swipe( reader, -1 );
		assertEquals( "John 21", title( reader ) );
		shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow().dismiss();
		barButton( reader, R.drawable.ic_ab_select ).performClick();
		// Multi-verse select mode also blocks chapter turns until its panel is closed.
		swipe( reader, -1 );
		assertEquals( "John 21", title( reader ) );
		reader.findViewById( R.id.btnClose ).performClick();
		swipe( reader, -1 );
		assertEquals( "Acts 1", title( reader ) );
	}

	@Test
	public void chapterWrapsFromTheEndOfTheBibleToItsStartAndBack() throws Exception
	{
		// Revelation 22 is the last chapter of the Bible, so going forward from it wraps to
		// Genesis 1.
		ReadBibleActivity reader = read( 66, 22 ).get();
		// Only the key-up event is sent, and that alone turns the page.
		flipper( reader ).dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT ) );
		idle( 1000 );
		assertEquals( "Genesis 1", title( reader ) );
		assertTrue( text( reader ).toString().contains( "In the beginning God created" ) );
		flipper( reader ).dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT ) );
		idle( 1000 );
		assertEquals( "Revelation 22", title( reader ) );
	}

	@Test
	public void longPressOffersVerseActionsCopyAndMarker() throws Exception
	{
		// Copy and the marker action both work on the single long-pressed verse.
		ReadBibleActivity reader = read( 43, 3 ).get();
		touchVerse( reader, 16, true );
		assertEquals( "John 3: 16", popupTitle() );
		// Marker mode stays active while the popup is up. Tapping an action ends it.
		assertTrue( reader.isMarkerModeActive() );
		tapAction( reader, R.string.verseActions_copyText );
		assertFalse( reader.isMarkerModeActive() );
		assertTrue( clipboard( reader ).contains( "For God so loved the world" ) );
		// "condemn" first appears in verse 17, so this confirms that only verse 16 was copied.
		assertFalse( clipboard( reader ).contains( "condemn" ) );
		assertTrue( ShadowToast.getTextOfLatestToast().startsWith( "John 3: 16 " ) );

		verseAction( reader, 16, R.string.verseActions_marker );
		IntentForResult marker = shadowOf( reader ).getNextStartedActivityForResult();
		// The marker action starts the entry screen for a result.
		assertEquals( MarkerEntryTabActivity.class.getName(), marker.intent.getComponent().getClassName() );
		assertEquals( "com.pelmelio.android.virtuebiblefe.ADD", marker.intent.getAction() );
		// The location extra joins the fields with "|" in the same order as MarkerLocation's
		// constructor arguments.
		assertEquals( "43|3|0|16|0", marker.intent.getStringExtra( "com.pelmelio.android.virtuebiblefe.extra_markerlocation" ) );
	}

	@Test
	public void multiVerseSelectionSetsARangeAndActsOnItWhole() throws Exception
	{
		// Shows that taps in select mode build a range and that a long press then acts on the
		// whole range.
		ReadBibleActivity reader = read( 43, 3 ).get();
		barButton( reader, R.drawable.ic_ab_select ).performClick();
		View panel = reader.findViewById( R.id.panelMultiSelect );
		TextView passage = reader.findViewById( R.id.passage );
		assertEquals( View.VISIBLE, panel.getVisibility() );
		touchVerse( reader, 18, false );
		touchVerse( reader, 16, false );
		// Tapping 18 and then 16 still gives 16-18: the range spans the two verses whatever order
		// they were tapped in.
		assertEquals( "John 3: 16-18", passage.getText().toString() );

		// A long press on 17, inside the range, copies all of verses 16 to 18.
		verseAction( reader, 17, R.string.verseActions_copyText );
		String copied = clipboard( reader );
		assertTrue( copied.contains( "For God so loved" ) && copied.contains( "condemned already" ) );
		// "this is the condemnation" is in verse 19, so the copy stops at 18.
		assertFalse( copied.contains( "this is the condemnation" ) );

		reader.findViewById( R.id.btnClear ).performClick();
		// Clear drops the range and restores the panel's default title.
		assertEquals( reader.getString( R.string.title_multiverseSelectionMode ), passage.getText().toString() );
		touchVerse( reader, 2, false );
		assertEquals( "John 3: 2", passage.getText().toString() );
		reader.findViewById( R.id.btnClose ).performClick();
		assertEquals( View.GONE, panel.getVisibility() );
		touchVerse( reader, 5, true );
		// Once the panel is closed, a long press again opens the single-verse popup.
		assertEquals( "John 3: 5", popupTitle() );
	}

	@Test
	public void freeEditionGateAllowsShareMemorizeAndListenInJohn() throws Exception
	{
		// John is inside the free edition's gate, so share, memorize and listen all go ahead.
		ReadBibleActivity reader = read( 43, 3 ).get();
		verseAction( reader, 16, R.string.verseActions_share );
		Intent chooser = shadowOf( reader ).getNextStartedActivity();
		assertEquals( Intent.ACTION_CHOOSER, chooser.getAction() );
		// The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra( Intent.EXTRA_INTENT );
		assertEquals( Intent.ACTION_SEND, send.getAction() );
		assertTrue( send.getStringExtra( Intent.EXTRA_TEXT ).contains( "For God so loved" ) );

		verseAction( reader, 16, R.string.verseActions_memorize );
		assertEquals( reader.getString( R.string.format_memorizerAdded, "John 3: 16" ), ShadowToast.getTextOfLatestToast() );

		verseAction( reader, 16, R.string.verseActions_listen );
		IntentForResult check = shadowOf( reader ).getNextStartedActivityForResult();
		assertEquals( TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction() );
		// Listen first starts the voice data check for a result, using this request code.
		assertEquals( 123456, check.requestCode );

		// With checkActivities on, a startActivity that nothing resolves throws. Share then shows
		// the error dialog instead of starting the chooser.
		shadowOf( RuntimeEnvironment.getApplication() ).checkActivities( true );
		verseAction( reader, 16, R.string.verseActions_share );
		assertEquals( reader.getString( R.string.error ), dialogTitle() );
	}

	@Test
	public void freeEditionGateRefusesShareMemorizeAndListenOutsideJohn() throws Exception
	{
		// Genesis 1 is outside the gate, so all three actions are refused.
		ReadBibleActivity reader = read( 1, 1 ).get();
		for ( int action : new int[] { R.string.verseActions_share, R.string.verseActions_memorize, R.string.verseActions_listen } )
		{
			verseAction( reader, 1, action );
			assertEquals( reader.getString( R.string.title_limitedFeature ), dialogTitle() );
			// Dismissed each round so dialogTitle reads the next round's dialog and not this one.
			ShadowDialog.getLatestDialog().dismiss();
			// The refusal starts nothing.
			assertNull( shadowOf( reader ).getNextStartedActivity() );
		}
	}

	@Test
	public void quickMarkerRefreshAndSwitchingTheBibleFromTheTitle() throws Exception
	{
		// Installs a second module so the title's Bible chooser has two items to pick from.
		TestBibles.install( "KJVV" );
		var controller = read( 43, 3 );
		ReadBibleActivity reader = controller.get();
		shadowOf( reader ).clickMenuItem( R.id.menu_item_quickMarker );
		// The quick marker marks the whole chapter, and the toast names only "John 3".
		assertEquals( reader.getString( R.string.text_quickMarkerAdded, "John 3" ), ShadowToast.getTextOfLatestToast() );
		mark( 16, false );
		// The marker saved behind the reader appears only after refresh reloads the chapter.
		shadowOf( reader ).clickMenuItem( R.id.menu_item_refresh );
		idle( 100 );
		assertEquals( 1, spans( reader, MarkerImageSpan.class ).length );

		// The KJV page text has no line breaks; compare with the KJVV text after the switch.
		assertFalse( text( reader ).toString().contains( "\n" ) );
		bibleName( reader ).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals( reader.getString( R.string.title_selectBible ), shadowOf( choose ).getTitle().toString() );
		// Item 1 is the second Bible in the chooser list, here KJVV.
		shadowOf( choose ).clickOnItem( 1 );
		choose.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		idle( 100 );
		Intent again = shadowOf( reader ).getNextStartedActivity();
		assertEquals( "com.pelmelio.android.virtuebiblefe.READ_BIBLE", again.getAction() );
		// The READ_BIBLE intent is delivered to the existing reader through newIntent rather than
		// by building a new activity.
		controller.newIntent( again );
		idle( 100 );
		assertEquals( "KJVV", bibleName( reader ).getText().toString() );
		assertEquals( "John 3", title( reader ) );
		// The KJVV page puts a line break and a tab before verse 17, which the KJV text did not
		// have.
		assertTrue( text( reader ).toString().contains( "\n\t17 For God sent not" ) );
	}

	@Test
	public void historyListsNewestFirstOpensAnEntryAndClears() throws Exception
	{
		// Checks the history list: newest first, opening an entry, and clearing.
		var controller = read( 43, 3 );
		ReadBibleActivity reader = controller.get();
		shadowOf( reader ).clickMenuItem( R.id.menu_item_history );
		ViewHistoryActivity history = follow( reader );
		// Clearing first removes the John 3 visit, so only the two visits below are listed.
		shadowOf( history ).clickMenuItem( R.id.menu_item_clearHistory );
		assertEquals( 0, history.getListView().getCount() );
		for ( int chapter : new int[] { 5, 7 } )
		{
			titleView( reader, R.id.chapterview ).performClick();
			ChapterPickerActivity picker = follow( reader );
			type( picker, chapter );
			picker.findViewById( R.id.btnDone ).performClick();
			// The picker's intent goes to the running reader, as for a reader already on top.
			controller.newIntent( shadowOf( picker ).getNextStartedActivity() );
			idle( 100 );
		}
		assertEquals( "John 7", title( reader ) );

		shadowOf( reader ).clickMenuItem( R.id.menu_item_history );
		history = follow( reader );
		ListView list = history.getListView();
		assertEquals( 2, list.getCount() );
		// Newest visit first. Chapters opened from the picker are recorded at verse 1.
		assertEquals( "John 7: 1", row( list, 0 ) );
		assertEquals( "John 5: 1", row( list, 1 ) );
		shadowOf( list ).performItemClick( 1 );
		// Picking an entry finishes the history screen and sends its intent on to the reader.
		assertTrue( history.isFinishing() );
		controller.newIntent( shadowOf( history ).getNextStartedActivity() );
		idle( 100 );
		assertEquals( "John 5", title( reader ) );
	}

	@Test
	public void aNewIntentReleasesTheReplacedBibleAndSpeech() throws Exception
	{
		// Checks that a new intent releases the replaced Bible handle and speech engine.
		var controller = read( 43, 3 );
		ReadBibleActivity reader = controller.get();
		verseAction( reader, 16, R.string.verseActions_listen );
		// Answering the voice check with a pass creates the TextToSpeech engine that is tracked
		// below.
		TtsTest.answerVoiceCheck( controller, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS );
		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		long open = TestBibles.openHandles( "KJV" );
		controller.newIntent( reader.getIntent() );
		idle( 100 );
		// An unchanged handle count means the reload closed the old KJV handle when it opened a
		// new one.
		assertEquals( open, TestBibles.openHandles( "KJV" ) );
		assertTrue( shadowOf( engine ).isShutdown() );
	}

	static String row( ListView list, int position )
	{
		// Builds the row from the adapter rather than from laid-out children, so it works whatever
		// is on screen. The cast assumes rows are MarkerNoteListItemView.
		return ( (MarkerNoteListItemView) list.getAdapter().getView( position, null, list ) ).getText1().getText().toString();
	}

	/** Also after a listen, whose first return to the reader skips the reload. */
	@Test
	public void settingsChangesShowInTheReaderOnReturn() throws Exception
	{
		// Marker icon and highlight start enabled, so turning them off below has something to
		// remove.
		mark( 16, true );
		var controller = read( 43, 3 );
		ReadBibleActivity reader = controller.get();
		// The reader holds a wake lock while the screen-on option is at its default.
		assertTrue( ShadowPowerManager.getLatestWakeLock().isHeld() );
		verseAction( reader, 16, R.string.verseActions_listen );
		// Takes up the return after listen, the one that skips the reload, so the settings return
		// below must reload.
		controller.pause().resume();

		shadowOf( reader ).clickMenuItem( R.id.menu_item_settings );
		// Pauses the reader as leaving it for settings would, so the later resume counts as a
		// return.
		controller.pause();
		ActivityController<SettingsActivity> back = start( reader );
		SettingsActivity settings = back.get();
		// These two preferences show as disabled in this build.
		assertFalse( pref( settings, R.string.key_typefacePreference ).isEnabled() );
		assertFalse( pref( settings, R.string.key_prefsShare ).isEnabled() );
		( (ListPreference) pref( settings, R.string.key_fontPreference ) ).setValue( "24" );
		( (ListPreference) pref( settings, R.string.key_passageStylePreference ) ).setValue( "1" );
		for ( int key : new int[] { R.string.key_power_screen, R.string.key_markers_showIcon, R.string.key_markers_showHighlight } )
			( (CheckBoxPreference) pref( settings, key ) ).setChecked( false );
		// Tears settings down before resuming the reader, so the reader reads the new values.
		back.pause().stop().destroy();
		controller.resume();
		idle( 100 );

		BibleTextView view = flipper( reader ).getCurrentPage().getTextView();
		// Font size 24 is in sp, so the expected pixel size is 24 times scaledDensity.
		assertEquals( 24 * reader.getResources().getDisplayMetrics().scaledDensity, view.getTextSize(), 0.01 );
		// Passage style "1" starts each verse on its own line, as the "\n16 " text shows.
		assertTrue( text( reader ).toString().contains( "\n16 " ) );
		assertEquals( 0, spans( reader, MarkerImageSpan.class ).length );
		assertEquals( 0, spans( reader, ShaderPathPainter.class ).length );
		// With the screen-on option off, the wake lock is released.
		assertFalse( ShadowPowerManager.getLatestWakeLock().isHeld() );
	}

	@Test
	public void homeTitleBarHelpAndTheDashboardBackHome() throws Exception
	{
		// Covers the help dialog, the bar's layout with no title block, and the two routes back
		// home.
		HomeActivity home = home();
		barButton( home, R.drawable.ic_ab_help ).performClick();
		assertEquals( home.getString( R.string.title_gettingstarted ), dialogTitle() );
		// A bar with no title block, built only to count what the widget itself adds.
		TitleBarWidget bare = new TitleBarWidget( home )
		{
			@Override
			protected View getTitleBlock()
			{
				return null;
			}
		};
		// Five children, the last being the Bible name, which is what bibleName() relies on.
		assertEquals( 5, bare.getChildCount() );
		assertEquals( "KJV", ( (TextView) bare.getChildAt( 4 ) ).getText().toString() );

		ReadBibleActivity reader = read( 43, 3 ).get();
		barButton( reader, R.drawable.ic_ab_dashboard ).performClick();
		Intent back = shadowOf( reader ).getNextStartedActivity();
		assertEquals( HomeActivity.class.getName(), back.getComponent().getClassName() );
		// Exactly these two flags and no others.
		assertEquals( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() );
		shadowOf( reader ).clickMenuItem( R.id.menu_item_home );
		// The home menu item starts the same component as the dashboard button.
		assertEquals( back.getComponent(), shadowOf( reader ).getNextStartedActivity().getComponent() );
	}

	@Test
	public void searchFromHomeShowsResultsAndOpensTheVerse() throws Exception
	{
		// Checks an empty search, the option and scope extras, and opening a result.
		HomeActivity home = home();
		barButton( home, R.drawable.ic_ab_search ).performClick();
		SearchActivity search = follow( home );
		search.findViewById( R.id.btnSearch ).performClick();
		assertEquals( search.getString( R.string.text_searchTextRequired ), ShadowToast.getTextOfLatestToast() );
		// An empty entry only shows a toast and starts nothing.
		assertNull( shadowOf( search ).getNextStartedActivity() );

		( (EditText) search.findViewById( R.id.searchEntry ) ).setText( "only begotten" );
		int[] options = { R.id.searchOptions_anyWord, R.id.searchOptions_allWords, R.id.searchOptions_exactPhrase };
		// Option i sets the match mode and spinner position i sets the scope.
		for ( int i = 0; i < 3; i++ )
		{
			search.findViewById( options[i] ).performClick();
			( (Spinner) search.findViewById( R.id.spinnerSearchScope ) ).setSelection( i );
			search.findViewById( R.id.btnSearch ).performClick();
			Intent intent = shadowOf( search ).peekNextStartedActivity();
			assertEquals( i, intent.getIntExtra( "com.pelmelio.android.virtuebiblefe.extra_searchoption", -1 ) );
			// Scope values run in reverse of spinner positions: position 0 gives 2 (whole Bible),
			// 1 gives 1 (Old Testament) and 2 gives 0 (New Testament), matching find()'s
			// bookRange.
			assertEquals( 2 - i, intent.getIntExtra( "com.pelmelio.android.virtuebiblefe.extra_searchscope", -1 ) );
			// The first two intents are thrown away so the last one, exact phrase in the New
			// Testament, is left for follow.
			if ( i < 2 )
				shadowOf( search ).getNextStartedActivity();
		}
		ViewSearchResultsActivity results = follow( search );
		ListView list = results.getListView();
		// Six New Testament verses contain the exact phrase "only begotten", and row 2 is John
		// 3:16.
		assertEquals( 6, list.getCount() );
		TwoLineListItem row = (TwoLineListItem) list.getChildAt( 2 );
		assertEquals( "John 3: 16", row.getText1().getText().toString() );
		assertTrue( row.getText2().getText().toString().contains( "he gave his only begotten Son" ) );
		shadowOf( list ).performItemClick( 2 );
		ReadBibleActivity reader = follow( results );
		assertEquals( "John 3", title( reader ) );
		// Opening a result selects its verse in the reader.
		assertTrue( selected( reader ).startsWith( "16 For God" ) );
	}

	/** The references ("book:chapter:verse") the search finds, in the order found. */
	private static List<String> find( String text, int matchMode, int bookRange ) throws Exception
	{
		// Opens its own reader on the application and closes it after the cursor.
		BibleReader reader = new BibleReader( RuntimeEnvironment.getApplication() );
		List<String> found = new ArrayList<>();
		// Try-with-resources closes the cursor before the reader is closed below.
		try ( Cursor verses = reader.search( text, new SearchFilter( matchMode, bookRange ) ) )
		{
			while ( verses.moveToNext() )
				found.add( verses.getInt( 1 ) + ":" + verses.getInt( 2 ) + ":" + verses.getInt( 3 ) );
		}
		reader.close();
		return found;
	}

	@Test
	public void searchClauseForEachMatchModeAndBookRange() throws Exception
	{
		// Match mode 0 is any word. Leading, trailing and doubled spaces are ignored, and 12
		// verses have either name.
		assertEquals( 12, find( " Nicodemus  Gamaliel ", 0, 2 ).size() );
		// Mode 1 is all words in any order: "Jesus wept" in John 11:35 matches "wept Jesus".
		assertEquals( Arrays.asList( "40:26:75", "41:14:72", "43:11:35" ), find( "wept Jesus", 1, 2 ) );
		// the phrase may begin a verse, come before punctuation and differ in case
		assertEquals( Arrays.asList( "43:1:18", "43:3:16", "43:3:18", "58:11:17", "62:4:9" ), find( "only begotten Son", 2, 2 ) );
		// In mode 2 the phrase can open a verse, as "In the beginning" does in Genesis 1:1 and
		// John 1:1.
		assertTrue( find( "In the beginning", 2, 2 ).containsAll( Arrays.asList( "1:1:1", "43:1:1" ) ) );
		// Input that is only spaces finds nothing in either mode.
		assertEquals( 0, find( "  ", 0, 2 ).size() );
		assertEquals( 0, find( " ", 1, 2 ).size() );
		// The exact phrase needs the words in order, so the reversed pair finds nothing.
		assertEquals( 0, find( "wept Jesus", 2, 2 ).size() );
		// The apostrophe is kept as part of the word, and one verse matches.
		assertEquals( 1, find( "it's", 1, 2 ).size() );

		// bookRange 0 is the New Testament and 1 the Old, and together they make up range 2: 79 +
		// 704 = 783.
		List<String> nt = find( "Moses", 0, 0 ), ot = find( "Moses", 0, 1 );
		assertEquals( 79, nt.size() );
		assertEquals( 704, ot.size() );
		assertEquals( 783, find( "Moses", 0, 2 ).size() );
		// Results come in canonical order: the New Testament runs from Matthew 8:4 to Revelation
		// 15:3.
		assertEquals( Arrays.asList( "40:8:4", "66:15:3" ), Arrays.asList( nt.get( 0 ), nt.get( 78 ) ) );
		// Old Testament results run from Exodus 2:10 to Malachi 4:4.
		assertEquals( Arrays.asList( "2:2:10", "39:4:4" ), Arrays.asList( ot.get( 0 ), ot.get( 703 ) ) );
	}
}
