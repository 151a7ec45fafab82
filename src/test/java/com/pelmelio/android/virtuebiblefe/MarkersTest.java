/*
 * Tests markers (bookmarks, notes and voice notes on verses), their categories and tags, and
 * checks MarkerNotesManager storage directly. The UI tests chain helpers. openReader walks from
 * Home to the reader and waits for verse spans. touch turns a character offset into view
 * coordinates through the text layout. newMarker long-presses verse 1 and follows the popup's
 * Marker item. save hands the marker screen's result back to the reader. Stored results are
 * checked by reading markers back through a fresh manager. The ManagedDialogs shadow makes
 * showDialog create a dialog before preparing it, as a device does.
 */
package com.pelmelio.android.virtuebiblefe;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmelio.android.internal.virtuebible.BibleBook;
import com.pelmelio.android.internal.virtuebible.MarkerImageSpan;
import com.pelmelio.android.internal.virtuebible.MarkerLocation;
import com.pelmelio.android.internal.virtuebible.MarkerNoteListItemView;
import com.pelmelio.android.internal.virtuebible.MarkerNotesManager;
import com.pelmelio.android.internal.virtuebible.ShaderPathPainter;
import com.pelmelio.android.internal.virtuebible.VerseTextSpan;
import com.pelmelio.android.virtuebiblefe.data.MarkerCategoryData;
import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.data.MarkerVoiceData;
import com.pelmelio.android.virtuebiblefe.ui.CategoryListActivity;
import com.pelmelio.android.virtuebiblefe.ui.HomeActivity;
import com.pelmelio.android.virtuebiblefe.ui.MarkerCategoryEntryActivity;
import com.pelmelio.android.virtuebiblefe.ui.MarkerEntryTabActivity;
import com.pelmelio.android.virtuebiblefe.ui.MarkerListActivity;
import com.pelmelio.android.virtuebiblefe.ui.MarkerTagListActivity;
import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;
import com.pelmelio.android.virtuebiblefe.ui.SelectBookActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Native graphics, so text layout finds the verse or marker icon under a touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MarkersTest.ManagedDialogs.class)
public class MarkersTest
{
	/**
	 * Activity.showDialog as Android runs it: the dialog is created (its content view installed)
	 * before onPrepareDialog, which then runs on every showing. Robolectric's own prepares first.
	 */
	@Implements(Activity.class)
	public static class ManagedDialogs extends ShadowActivity
	{
		/**
		 * The real activity whose protected dialog callbacks this shadow calls.
		 */
		@RealObject
		Activity activity;

		@Implementation
		@Override
		protected boolean showDialog( int id, Bundle args )
		{
			// Reuses the shadow's own map of created dialogs, so a second showDialog with the same
			// id skips onCreateDialog.
			Map<Integer, Dialog> dialogs = ReflectionHelpers.getField( this, "dialogForId" );
			Dialog dialog = dialogs.get( id );
			if ( dialog == null )
			{
				// onCreateDialog and onPrepareDialog are protected, which is why they are called
				// by reflection.
				dialog = ReflectionHelpers.callInstanceMethod( activity, "onCreateDialog", ClassParameter.from( int.class, id ) );
				// create() installs the content view before onPrepareDialog runs, so the prepare
				// step can find views in it.
				dialog.create();
				dialogs.put( id, dialog );
			}
			// Runs on every showing, so a reused dialog is refilled with current data each time.
			ReflectionHelpers.callInstanceMethod( activity, "onPrepareDialog", ClassParameter.from( int.class, id ), ClassParameter.from( Dialog.class, dialog ) );
			dialog.show();
			return true;
		}
	}

	/** The media store as a recorder app leaves it: one audio row whose DATA column is a file. */
	public static class MediaRows extends ContentProvider
	{
		/**
		 * Value of the single row's DATA column. When it is null, queries return no rows, as if
		 * the recording had been removed.
		 */
		String path;

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Cursor query( Uri uri, String[] columns, String selection, String[] args, String order )
		{
			// The caller's projection becomes the column names, and path fills the first column
			// whatever it is called.
			MatrixCursor cursor = new MatrixCursor( columns );
			if ( path != null )
				cursor.addRow( new Object[] { path } );
			return cursor;
		}

		@Override
		public String getType( Uri uri )
		{
			// Every URI from this provider reports AMR audio.
			return "audio/amr";
		}

		@Override
		public Uri insert( Uri uri, ContentValues values )
		{
			return null;
		}

		@Override
		public int delete( Uri uri, String selection, String[] args )
		{
			return 0;
		}

		@Override
		public int update( Uri uri, ContentValues values, String selection, String[] args )
		{
			return 0;
		}
	}

	/** A text view of an activity, a dialog or a view. */
	private static TextView text( Object root, int id )
	{
		// Dispatches on the root's runtime type, because View, Dialog and Activity share no
		// findViewById supertype.
		return (TextView) (root instanceof View ? ((View) root).findViewById( id )
				: root instanceof Dialog ? ((Dialog) root).findViewById( id ) : ((Activity) root).findViewById( id ));
	}

	private static String shown( Object root, int id )
	{
		return text( root, id ).getText().toString();
	}

	private static void later( int millis )
	{
		// Advances the main looper's clock by the given time and runs delayed posts that fall due
		// in that span.
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( millis ) );
	}

	/** Starts the activity the given one asked for, resolving an implicit intent via the manifest. */
	private static Activity next( Activity from ) throws Exception
	{
		return LaunchTest.start( shadowOf( from ).getNextStartedActivity() );
	}

	/** Hands a finished activity's result back to the one that started it. */
	private static void back( Activity child, Activity parent )
	{
		assertTrue( child.isFinishing() );
		// The child's own intent is passed as the request, so the parent's onActivityResult gets
		// the matching request code along with the child's result.
		shadowOf( parent ).receiveResult( child.getIntent(), shadowOf( child ).getResultCode(), shadowOf( child ).getResultIntent() );
	}

	/** The reader's page once its chapter has loaded. */
	private static TextView page( ReadBibleActivity reader ) throws Exception
	{
		// The chapter loads asynchronously. For up to 300 rounds, the loop idles the looper 10 ms
		// and sleeps 5 ms of real time until a VerseTextSpan appears; after the last round the
		// view is returned regardless.
		TextView tv = ReadBibleActivity.getPageFlipper( reader ).getCurrentPage().getTextView();
		for ( int k = 0; k < 300 && ((Spanned) tv.getText()).getSpans( 0, tv.length(), VerseTextSpan.class ).length == 0; k++ )
		{
			later( 10 );
			Thread.sleep( 5 );
		}
		return tv;
	}

	/** Home, Read, the book grid, the chapter pad: the reader at the book and chapter given. */
	private static ReadBibleActivity openReader( int book, int chapter ) throws Exception
	{
		// KJV is installed before Home launches, so Read goes to book selection instead of the
		// library.
		TestBibles.install( "KJV" );
		HomeActivity home = LaunchTest.launch();
		home.findViewById( R.id.home_btn_read ).performClick();
		SelectBookActivity books = (SelectBookActivity) next( home );
		// The book grid currently shown. pos is found by scanning for the item whose order equals
		// book, for example 43 for John.
		AdapterView grid = (AdapterView) SelectBookActivity.getViewSwitcherFor( books ).getCurrentView();
		int pos = 0;
		while ( ((BibleBook) grid.getAdapter().getItem( pos )).getOrder() != book )
			pos++;
		grid.performItemClick( null, pos, pos );
		Activity picker = next( books );
		// The chapter picks a digit button from n0 to n3, so this helper can only enter chapters 0
		// to 3.
		picker.findViewById( new int[] { R.id.n0, R.id.n1, R.id.n2, R.id.n3 }[chapter] ).performClick();
		picker.findViewById( R.id.btnDone ).performClick();
		ReadBibleActivity reader = (ReadBibleActivity) next( picker );
		page( reader );
		return reader;
	}

	/** A finger down at x, y of the view, lifted unless held. */
	private static void press( View view, float x, float y, boolean hold )
	{
		// Both events share the down time. The up event follows 50 ms later in event time; a held
		// press sends no up, so the looper time in touch triggers a long press.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent( MotionEvent.obtain( now, now, MotionEvent.ACTION_DOWN, x, y, 0 ) );
		if ( !hold )
			view.dispatchTouchEvent( MotionEvent.obtain( now, now + 50, MotionEvent.ACTION_UP, x, y, 0 ) );
	}

	/** Presses the page's text at a character offset: a tap, or held for a long press. */
	private static void touch( ReadBibleActivity reader, int offset, boolean hold ) throws Exception
	{
		TextView tv = page( reader );
		Layout l = tv.getLayout();
		int line = l.getLineForOffset( offset );
		// x is the horizontal position of the offset and y the middle of its line. Padding is
		// added and scroll subtracted to convert layout coordinates into view coordinates: line
		// top 40, bottom 80, top padding 8 and scroll 0 give y 68.
		float x = l.getPrimaryHorizontal( offset ) + tv.getTotalPaddingLeft();
		float y = (l.getLineTop( line ) + l.getLineBottom( line )) / 2f + tv.getTotalPaddingTop() - tv.getScrollY();
		press( tv, x, y, hold );
		// Two seconds of looper time let the long-press timeout fire for a held press and let tap
		// handlers run otherwise.
		later( 2000 );
	}

	/** Long press on verse 1, then the popup's Marker item: the new marker's screen. */
	private static MarkerEntryTabActivity newMarker( ReadBibleActivity reader ) throws Exception
	{
		Spanned text = (Spanned) page( reader ).getText();
		// The press lands two characters into the first verse span, safely inside verse 1.
		touch( reader, text.getSpanStart( text.getSpans( 0, text.length(), VerseTextSpan.class )[0] ) + 2, true );
		PopupWindow popup = shadowOf( getApplication() ).getLatestPopupWindow();
		assertTrue( popup.isShowing() );
		// The popup's second action, at index 1, must be Marker; the assertion catches a reordered
		// popup.
		View item = ((ViewGroup) popup.getContentView().findViewById( R.id.tracks )).getChildAt( 1 );
		assertEquals( reader.getString( R.string.verseActions_marker ), shown( item, R.id.title ) );
		item.performClick();
		// Lets the click's posted work start the marker screen before next reads the started
		// intent.
		later( 1000 );
		return (MarkerEntryTabActivity) next( reader );
	}

	/** Picks a tab of the marker screen and returns its page. */
	private static View tab( MarkerEntryTabActivity entry, String tag )
	{
		entry.getTabHost().setCurrentTabByTag( tag );
		return entry.getTabHost().getCurrentView();
	}

	private static void save( MarkerEntryTabActivity entry, ReadBibleActivity reader )
	{
		entry.findViewById( R.id.btnSave ).performClick();
		// Saving finishes the marker screen, and its result goes back to the reader so the page
		// redraws with the marker.
		back( entry, reader );
	}

	/** A bookmark on verse 1 with the title given, added from the reader. */
	private static void bookmark( ReadBibleActivity reader, String title ) throws Exception
	{
		MarkerEntryTabActivity entry = newMarker( reader );
		text( tab( entry, "info" ), R.id.editTitle ).setText( title );
		save( entry, reader );
	}

	/** Taps the first marker icon on the reader's page. */
	private static void tapMarkerIcon( ReadBibleActivity reader ) throws Exception
	{
		Spanned text = (Spanned) page( reader ).getText();
		// The first MarkerImageSpan is the icon drawn for a marker, and a short tap on it opens
		// that marker's dialog.
		touch( reader, text.getSpanStart( text.getSpans( 0, text.length(), MarkerImageSpan.class )[0] ), false );
	}

	private static List markers()
	{
		// A separate manager reads what is stored and is closed as soon as the list is fetched.
		MarkerNotesManager m = new MarkerNotesManager( getApplication() );
		List list = m.getOrm().getMarkerEntries();
		m.close();
		return list;
	}

	private static MarkerEntryData only()
	{
		List list = markers();
		// Fails unless exactly one marker is stored.
		assertEquals( 1, list.size() );
		return (MarkerEntryData) list.get( 0 );
	}

	/** Home, Markers: the list in the tab given. */
	private static Activity lists( String tag ) throws Exception
	{
		HomeActivity home = LaunchTest.launch();
		home.findViewById( R.id.home_btn_markers ).performClick();
		// The markers screen is a tab host that opens on its marker tab with the title spinner
		// hidden.
		TabActivity tabs = (TabActivity) next( home );
		assertEquals( "marker", tabs.getTabHost().getCurrentTabTag() );
		assertFalse( spinning( tabs ) );
		// The requested tab's content activity is started from its tab spec's intent.
		return LaunchTest.start( shadowOf( shadowOf( tabs.getTabHost() ).getSpecByTag( tag ) ).getContentAsIntent() );
	}

	/** Home, Markers: the rows of the marker list, its first group ("All") open. */
	private static ExpandableListView markerRows() throws Exception
	{
		ExpandableListView rows = ((MarkerListActivity) lists( "marker" )).getExpandableListView();
		// Group 0 is All. Once expanded, its markers sit at list rows 1 onward, below the header
		// at row 0.
		rows.expandGroup( 0 );
		later( 100 );
		return rows;
	}

	/** Whether the title bar's progress spinner shows. */
	private static boolean spinning( Activity a )
	{
		ViewGroup bar = (ViewGroup) a.findViewById( R.id.title_container );
		for ( int k = 0; k < bar.getChildCount(); k++ )
			if ( bar.getChildAt( k ) instanceof ProgressBar )
				return bar.getChildAt( k ).getVisibility() == View.VISIBLE;
		// Every title bar checked here has a progress bar, so reaching this line means the layout
		// changed.
		throw new AssertionError( "no progress bar" );
	}

	/** Long-presses a row of a list: the labels of its context menu, which stays open. */
	private static List<String> menuLabels( ListView list, int row )
	{
		// The context menu shows up as the latest dialog, and each list item's text is a label.
		list.getChildAt( row ).performLongClick();
		List<String> labels = new ArrayList<String>();
		AlertDialog menu = (AlertDialog) getLatestDialog();
		for ( int k = 0; k < menu.getListView().getAdapter().getCount(); k++ )
			labels.add( menu.getListView().getAdapter().getItem( k ).toString() );
		return labels;
	}

	/** Picks the context menu item with the label given. */
	private static void contextItem( ListView list, int row, int labelId )
	{
		// The label is matched against the string resource in the current locale.
		int item = menuLabels( list, row ).indexOf( list.getContext().getString( labelId ) );
		// clickOnItem runs the menu's handler for the chosen position.
		shadowOf( (AlertDialog) getLatestDialog() ).clickOnItem( item );
	}

	/** Presses the positive button of the dialog on top. */
	private static void confirm()
	{
		((AlertDialog) getLatestDialog()).getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
		// Lets the work posted by the confirmation run before the caller asserts.
		later( 100 );
	}

	@Test
	public void addMarkerFromVersePopupWidenNarrowAndSeeItInReader() throws Exception
	{
		// Opens KJV at John 3.
		ReadBibleActivity reader = openReader( 43, 3 );
		MarkerEntryTabActivity entry = newMarker( reader );
		assertEquals( "info", entry.getTabHost().getCurrentTabTag() );
		assertFalse( spinning( entry ) );
		View info = tab( entry, "info" );
		TextView ref = (TextView) info.findViewById( R.id.txtRef );
		assertEquals( "John 3: 1", ref.getText().toString() );
		// Two adds and one subtract leave the range one verse wider than the start, so John 3: 1
		// becomes John 3: 1-2.
		info.findViewById( R.id.btnAdd ).performClick();
		info.findViewById( R.id.btnAdd ).performClick();
		info.findViewById( R.id.btnSubstract ).performClick();
		assertEquals( "John 3: 1-2", ref.getText().toString() );
		text( info, R.id.editTitle ).setText( "Nicodemus" );
		save( entry, reader );

		MarkerEntryData saved = only();
		assertEquals( "Nicodemus", saved.getTitle() );
		assertEquals( new MarkerLocation( 43, 3, 0, 1, 1 ), saved.getLocation() );
		// With no category picked, the marker gets category 0, the default.
		assertEquals( 0, saved.getCategory().getId() );
		Spanned text = (Spanned) page( reader ).getText();
		// The redrawn page carries one marker icon span for the new marker.
		assertEquals( 1, text.getSpans( 0, text.length(), MarkerImageSpan.class ).length );
	}

	@Test
	public void viewAndEditFromReaderIconAndList_deleteFromList() throws Exception
	{
		ReadBibleActivity reader = openReader( 43, 3 );
		bookmark( reader, "First" );
		tapMarkerIcon( reader );
		AlertDialog dialog = (AlertDialog) getLatestDialog();
		// The icon's dialog is titled with the marker's title, and its positive button opens the
		// marker for editing.
		assertEquals( "First", shadowOf( dialog ).getTitle().toString() );
		confirm();
		MarkerEntryTabActivity edit = (MarkerEntryTabActivity) next( reader );
		TextView title = (TextView) tab( edit, "info" ).findViewById( R.id.editTitle );
		assertEquals( "First", title.getText().toString() );
		title.setText( "Second" );
		save( edit, reader );
		assertEquals( "Second", only().getTitle() );

		ExpandableListView rows = markerRows();
		// Row 1 is the first marker under the All header at row 0.
		contextItem( rows, 1, R.string.text_viewOrEdit );
		edit = (MarkerEntryTabActivity) next( (Activity) rows.getContext() );
		assertEquals( "Second", shown( tab( edit, "info" ), R.id.editTitle ) );
		contextItem( rows, 1, R.string.delete );
		confirm();
		assertEquals( 0, markers().size() );
		// With no markers left, the list has no groups, not even All.
		assertEquals( 0, rows.getExpandableListAdapter().getGroupCount() );
	}

	@Test
	public void categoryAddedFromMarkerScreenWithColour_listEditDelete() throws Exception
	{
		ReadBibleActivity reader = openReader( 43, 3 );
		MarkerEntryTabActivity entry = newMarker( reader );
		View info = tab( entry, "info" );
		info.findViewById( R.id.btnNew ).performClick();
		MarkerCategoryEntryActivity add = (MarkerCategoryEntryActivity) next( entry );
		text( add, R.id.editTitle ).setText( "Prayer" );
		text( add, R.id.editDescription ).setText( "Evening" );
		((CheckBox) add.findViewById( R.id.chkHighlight )).setChecked( true );
		add.findViewById( R.id.imgHlColor ).performClick();
		later( 100 );
		Dialog picker = getLatestDialog();
		View wheel = ((ViewGroup) picker.findViewById( android.R.id.content )).getChildAt( 0 );
		// The test takes the wheel's radius as 100 dp scaled by density, with the centre at
		// (radius, radius). A point 0.84 radius to the right lies on the ring at 0 degrees.
		float radius = 100 * add.getResources().getDisplayMetrics().density;
		press( wheel, radius + radius * 0.84f, radius, false ); // on the ring at 0 degrees: red
		press( wheel, radius, radius, false ); // the centre takes the colour
		// Touching the centre takes the colour and closes the picker.
		assertFalse( picker.isShowing() );
		// The chosen colour is now the background of the highlight-colour swatch.
		assertEquals( 0xFFFF0000, ((PaintDrawable) add.findViewById( R.id.imgHlColor ).getBackground()).getPaint().getColor() );
		add.findViewById( R.id.btnSave ).performClick();
		back( add, entry );
		// After the category editor returns, the marker screen's spinner selects the new category.
		assertEquals( "Prayer", ((MarkerCategoryData) ((Spinner) info.findViewById( R.id.spinner )).getSelectedItem()).getTitle() );
		save( entry, reader );
		MarkerCategoryData prayer = only().getCategory();
		assertEquals( "Evening", prayer.getDescription() );
		assertTrue( prayer.hasColor() );
		assertEquals( 0xFFFF0000, prayer.getColor() );
		Spanned text = (Spanned) page( reader ).getText();
		// A highlighted category adds a ShaderPathPainter span to the page.
		assertEquals( 1, text.getSpans( 0, text.length(), ShaderPathPainter.class ).length );

		CategoryListActivity list = (CategoryListActivity) lists( "category" );
		ListView rows = list.getListView();
		// The list holds the default category and Prayer.
		assertEquals( 2, rows.getAdapter().getCount() );
		// The default category at row 0 offers only Edit, not Delete.
		assertEquals( Arrays.asList( list.getString( R.string.edit ) ), menuLabels( rows, 0 ) );
		// Dismissed so the next long press opens a fresh menu as the latest dialog.
		getLatestDialog().dismiss();
		contextItem( rows, 1, R.string.edit );
		MarkerCategoryEntryActivity edit = (MarkerCategoryEntryActivity) next( list );
		assertEquals( "Prayer", shown( edit, R.id.editTitle ) );
		assertEquals( "Evening", shown( edit, R.id.editDescription ) );
		assertTrue( ((CheckBox) edit.findViewById( R.id.chkHighlight )).isChecked() );
		text( edit, R.id.editTitle ).setText( "Vespers" );
		edit.findViewById( R.id.btnSave ).performClick();
		back( edit, list );
		assertEquals( "Vespers", ((MarkerCategoryData) rows.getAdapter().getItem( 1 )).getTitle() );
		assertEquals( "Vespers", only().getCategory().getTitle() );

		// Options menu item 1 is New, which starts the category editor.
		shadowOf( list ).clickMenuItem( 1 ); // "New"
		assertEquals( MarkerCategoryEntryActivity.class.getName(), shadowOf( list ).getNextStartedActivity().getComponent().getClassName() );
		contextItem( rows, 1, R.string.delete );
		confirm();
		assertEquals( 1, rows.getAdapter().getCount() );
		// Deleting Prayer leaves one row, and the marker falls back to category 0.
		assertEquals( 0, only().getCategory().getId() );
	}

	@Test
	public void tagsSuggestedFromThoseUsedAndSaved() throws Exception
	{
		ReadBibleActivity reader = openReader( 43, 3 );
		MarkerEntryTabActivity entry = newMarker( reader );
		text( tab( entry, "info" ), R.id.editTags ).setText( "faith, night" );
		save( entry, reader );
		// Tags are split at commas and trimmed.
		assertArrayEquals( new String[] { "faith", "night" }, only().getTags() );

		entry = newMarker( reader );
		MultiAutoCompleteTextView tags = (MultiAutoCompleteTextView) tab( entry, "info" ).findViewById( R.id.editTags );
		assertEquals( View.VISIBLE, tags.getVisibility() );
		// The second marker's tag field suggests the two tags already used, in order.
		assertEquals( 2, tags.getAdapter().getCount() );
		assertEquals( "faith", tags.getAdapter().getItem( 0 ) );
		assertEquals( "night", tags.getAdapter().getItem( 1 ) );

		// Turning the device keeps the tags as typed.
		ActivityController<MarkerEntryTabActivity> turned = Robolectric.buildActivity( MarkerEntryTabActivity.class, entry.getIntent() ).setup();
		text( tab( turned.get(), "info" ), R.id.editTags ).setText( "hope, light" );
		// recreate saves and restores instance state the way a rotation does.
		turned.recreate();
		assertEquals( "hope, light", shown( tab( turned.get(), "info" ), R.id.editTags ) );
	}

	@Test
	public void selectedCategoryOnScrolledListIsResetWhenSelectionClears() throws Exception
	{
		TestBibles.install( "KJV" );
		MarkerNotesManager store = new MarkerNotesManager( getApplication() );
		// Fifteen categories plus the default make the list long enough to scroll.
		for ( int k = 1; k <= 15; k++ )
			store.saveCategory( -1, "Topic " + k, "Notes", false, 0 );
		store.close();
		ListView rows = ((CategoryListActivity) lists( "category" )).getListView();
		// Selection scrolls row 12 into view, and its view index is 12 minus the first visible
		// position.
		rows.setSelection( 12 );
		later( 100 );
		MarkerNoteListItemView row = (MarkerNoteListItemView) rows.getChildAt( 12 - rows.getFirstVisiblePosition() );
		rows.performItemClick( row, 12, 12 );
		// Clicking the row shows its colour box.
		assertEquals( View.VISIBLE, row.getColorBox().getVisibility() );
		// The listener is called directly, as when the list clears its selection, and the box must
		// hide again.
		rows.getOnItemSelectedListener().onNothingSelected( rows ); // the list drops its selection
		assertEquals( View.GONE, row.getColorBox().getVisibility() );
	}

	@Test
	public void noteWrittenOnMarkerShowsInReaderDialog() throws Exception
	{
		ReadBibleActivity reader = openReader( 43, 3 );
		MarkerEntryTabActivity entry = newMarker( reader );
		View note = tab( entry, "note" );
		// In John the free edition allows the note tab, so picking it keeps it current.
		assertEquals( "note", entry.getTabHost().getCurrentTabTag() );
		text( note, R.id.editNotes ).setText( "Born again" );
		save( entry, reader );
		// The note text is stored on the marker.
		assertEquals( "Born again", only().getNotes() );

		tapMarkerIcon( reader );
		assertTrue( shown( getLatestDialog(), R.id.noteView ).contains( "Born again" ) );
	}

	@Test
	public void freeEditionRefusesNotesVoiceTagsAndMemorizeOutsideJohn() throws Exception
	{
		// Genesis 1, outside John, where the free edition limits features.
		ReadBibleActivity reader = openReader( 1, 1 );
		MarkerEntryTabActivity entry = newMarker( reader );
		View info = tab( entry, "info" );
		// The tags field is hidden here.
		assertEquals( View.GONE, info.findViewById( R.id.editTags ).getVisibility() );
		for ( String tag : new String[] { "note", "voice" } )
		{
			// Each limited tab shows the limited-feature dialog and falls back to the info tab.
			tab( entry, tag );
			AlertDialog limited = (AlertDialog) getLatestDialog();
			assertTrue( limited.isShowing() );
			assertEquals( entry.getString( R.string.title_limitedFeature ), shadowOf( limited ).getTitle().toString() );
			limited.dismiss();
			assertEquals( "info", entry.getTabHost().getCurrentTabTag() );
		}
		save( entry, reader );
		// Without tags, the stored tags are null, not an empty array.
		assertNull( only().getTags() );

		List<String> labels = menuLabels( markerRows(), 1 );
		// The context menu has three items, and Memorize is not among them.
		assertEquals( 3, labels.size() );
		assertFalse( labels.contains( entry.getString( R.string.memorize ) ) );
	}

	@Test
	public void voiceNoteRecordedThroughRecorderPlayedListedAndCleared() throws Exception
	{
		// Registered under the media store authority, so the app's query for the recording's DATA
		// column reaches MediaRows.
		MediaRows media = Robolectric.setupContentProvider( MediaRows.class, MediaStore.AUTHORITY );
		File recording = new File( getApplication().getCacheDir(), "recording.amr" );
		java.nio.file.Files.write( recording.toPath(), new byte[] { 1, 2, 3 } );
		media.path = recording.getPath();
		Uri uri = Uri.withAppendedPath( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "7" );
		// The shadow media player needs info for the URI. A duration of 4000 ms later shows as
		// 00:00:04.
		ShadowMediaPlayer.addMediaInfo( DataSource.toDataSource( getApplication(), uri ), new ShadowMediaPlayer.MediaInfo( 4000, 0 ) );

		ReadBibleActivity reader = openReader( 43, 3 );
		MarkerEntryTabActivity entry = newMarker( reader );
		View voice = tab( entry, "voice" );
		voice.findViewById( R.id.btnRecord ).performClick();
		Intent record = shadowOf( entry ).getNextStartedActivity();
		assertEquals( MediaStore.Audio.Media.RECORD_SOUND_ACTION, record.getAction() );
		// The recorder's result is delivered by hand and carries the new recording's URI.
		shadowOf( entry ).receiveResult( record, Activity.RESULT_OK, new Intent().setData( uri ) );
		assertEquals( "00:00:04", shown( voice, R.id.txtDuration ) );
		// Once a recording is attached, the record button is hidden.
		assertEquals( View.GONE, voice.findViewById( R.id.btnRecord ).getVisibility() );
		voice.findViewById( R.id.btnPlay ).performClick();
		// Play hands the recording to another app with ACTION_VIEW on its URI.
		Intent play = shadowOf( entry ).getNextStartedActivity();
		assertEquals( Intent.ACTION_VIEW, play.getAction() );
		assertEquals( uri, play.getData() );
		save( entry, reader );
		MarkerVoiceData saved = only().getVoiceData();
		assertEquals( uri, saved.getUri() );
		// The saved voice data keeps the URI and the 4000 ms duration.
		assertEquals( 4000, saved.getDuration() );

		ExpandableListView rows = markerRows();
		Activity list = (Activity) rows.getContext();
		// A voice marker opens a dialog showing the duration, with a play button.
		rows.performItemClick( rows.getChildAt( 1 ), 1, 0 );
		Dialog dialog = getLatestDialog();
		assertTrue( shown( dialog, R.id.noteView ).contains( "00:00:04" ) );
		dialog.findViewById( R.id.btnPlay ).performClick();
		assertEquals( uri, shadowOf( list ).getNextStartedActivity().getData() );
		dialog.dismiss();

		// The recording is deleted outside the app: the marker shows it missing and can clear it.
		media.path = null;
		// With no media row and no file, reopening the marker must report the recording as
		// missing.
		recording.delete();
		contextItem( rows, 1, R.string.text_viewOrEdit );
		entry = (MarkerEntryTabActivity) next( list );
		voice = tab( entry, "voice" );
		assertEquals( entry.getString( R.string.text_errorMissingFile ), shown( voice, R.id.txtMessage ) );
		// Play is disabled while the file is missing.
		assertFalse( voice.findViewById( R.id.btnPlay ).isEnabled() );
		voice.findViewById( R.id.btnClear ).performClick();
		confirm();
		// Clearing and confirming removes the voice data, and the record button shows again.
		assertNull( only().getVoiceData() );
		assertEquals( View.VISIBLE, voice.findViewById( R.id.btnRecord ).getVisibility() );
	}

	private static String groupTitle( ExpandableListView rows, int group )
	{
		// The group view is built straight from the adapter to read its title, which includes the
		// child count.
		View row = rows.getExpandableListAdapter().getGroupView( group, false, null, rows );
		return ((TextView) row.findViewById( R.id.text1 )).getText().toString();
	}

	private static void assertReaderAt( Activity reader, int book, int chapter )
	{
		// The static getters read the opened reader's book and chapter.
		assertEquals( book, ReadBibleActivity.getBook( (ReadBibleActivity) reader ) );
		assertEquals( chapter, ReadBibleActivity.getCurrentChapter( (ReadBibleActivity) reader ) );
	}

	@Test
	public void listsByCategoryAndTagOpenReaderOrNoteDialog() throws Exception
	{
		ReadBibleActivity reader = openReader( 43, 3 );
		bookmark( reader, "Teacher" );
		MarkerEntryTabActivity entry = newMarker( reader );
		text( tab( entry, "info" ), R.id.editTags ).setText( "prayer" );
		text( tab( entry, "note" ), R.id.editNotes ).setText( "Born again" );
		save( entry, reader );

		ExpandableListView rows = markerRows();
		Activity list = (Activity) rows.getContext();
		assertEquals( 2, rows.getExpandableListAdapter().getGroupCount() );
		// Both markers are in All and in the default category, General.
		assertEquals( "All (2)", groupTitle( rows, 0 ) );
		assertEquals( "General (2)", groupTitle( rows, 1 ) );
		// Past the last child, the adapter returns null instead of throwing.
		assertNull( rows.getExpandableListAdapter().getChild( 0, 2 ) );
		rows.performItemClick( rows.getChildAt( 2 ), 2, 0 ); // "Teacher", a bookmark
		assertReaderAt( next( list ), 43, 3 );
		rows.performItemClick( rows.getChildAt( 1 ), 1, 0 ); // the note
		Dialog dialog = getLatestDialog();
		assertTrue( shown( dialog, R.id.noteView ).contains( "Born again" ) );
		confirm(); // "Open Reference"
		assertReaderAt( next( list ), 43, 3 );

		ExpandableListView tags = ((MarkerTagListActivity) lists( "tags" )).getExpandableListView();
		assertEquals( 2, tags.getExpandableListAdapter().getGroupCount() );
		// The bookmark has no tags and the note has one.
		assertEquals( "Untagged (1)", groupTitle( tags, 0 ) );
		assertEquals( "prayer (1)", groupTitle( tags, 1 ) );
	}

	@Test
	public void shareAndMemorizeFromList() throws Exception
	{
		bookmark( openReader( 43, 3 ), "Teacher" );
		ExpandableListView rows = markerRows();
		Activity list = (Activity) rows.getContext();
		contextItem( rows, 1, R.string.share );
		// The share intent is wrapped in a chooser, and the send intent itself is in EXTRA_INTENT.
		Intent send = shadowOf( list ).getNextStartedActivity().getParcelableExtra( Intent.EXTRA_INTENT );
		assertEquals( "Teacher (John 3: 1)", send.getStringExtra( Intent.EXTRA_SUBJECT ) );
		String body = send.getStringExtra( Intent.EXTRA_TEXT );
		// The body starts with the reference and contains verse text from KJV.
		assertTrue( body, body.startsWith( "[John 3: 1, " ) && body.contains( "named Nicodemus" ) );

		shadowOf( getApplication() ).checkActivities( true ); // no app can share
		contextItem( rows, 1, R.string.share );
		AlertDialog error = (AlertDialog) getLatestDialog();
		assertTrue( error.isShowing() );
		// With no activity to handle the share, an error dialog shows the not-found message.
		assertEquals( list.getString( R.string.text_activityNotFound ), shadowOf( error ).getMessage().toString() );

		contextItem( rows, 1, R.string.memorize );
		// Memorize adds the marker's reference to the memorizer and confirms with a toast.
		assertEquals( list.getString( R.string.format_memorizerAdded, "John 3: 1" ), ShadowToast.getTextOfLatestToast() );
	}

	private static final MarkerLocation JOHN_3_16 = new MarkerLocation( 43, 3, 0, 16 );

	/** A new bookmark on John 3:16 in the category given. */
	private static MarkerEntryData bookmark( MarkerNotesManager store, long category, String[] tags, MarkerVoiceData voice )
	{
		// Id -1 marks a new marker, and saving assigns its id.
		return new MarkerEntryData( -1, null, JOHN_3_16, store.getOrm().getCategory( category ), tags, null, null, voice );
	}

	/** Saves through the manager as the marker screen does, and reads the marker back. */
	private static MarkerEntryData saveAndRead( MarkerNotesManager store, MarkerEntryData marker )
	{
		// saveMarkerNote returns the stored id. Reading back by that id makes the checks see
		// stored values rather than the object passed in.
		return store.getOrm().getMarkerEntry( store.saveMarkerNote( marker ) );
	}

	private static MarkerVoiceData voice( String id )
	{
		// Ids -1 mark new voice data, with a duration of 1000 ms. Voice data from different calls
		// differ only in the URI's last segment.
		return new MarkerVoiceData( -1, -1, new Date(), 1000, Uri.withAppendedPath( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id ) );
	}

	@Test
	public void typeIsVoiceWhenRecordedElseNoteWhenWrittenElseBookmark()
	{
		MarkerNotesManager store = new MarkerNotesManager( getApplication() );
		MarkerEntryData marker = saveAndRead( store, bookmark( store, 0, null, null ) );
		// Type 0 is a bookmark, 1 a note and 2 a voice note; voice stays type 2 even after the
		// notes are cleared.
		assertEquals( 0, marker.getType() );
		marker.setNotes( "Loved" );
		assertEquals( 1, (marker = saveAndRead( store, marker )).getType() );
		marker.setVoiceData( voice( "1" ) );
		assertEquals( 2, (marker = saveAndRead( store, marker )).getType() );
		marker.setNotes( null );
		assertEquals( 2, saveAndRead( store, marker ).getType() );
	}

	@Test
	public void deletingCategoryMovesItsMarkersToDefault()
	{
		MarkerNotesManager store = new MarkerNotesManager( getApplication() );
		long work = store.saveCategory( -1, "Work", null, true, 0xFF00FF00 );
		MarkerEntryData marker = saveAndRead( store, bookmark( store, work, null, null ) );
		assertEquals( work, marker.getCategory().getId() );
		store.deleteCategory( work );
		assertNull( store.getOrm().getCategory( work ) );
		// The marker stays stored and now reports category 0.
		assertEquals( 0, store.getOrm().getMarkerEntry( marker.getId() ).getCategory().getId() );
	}

	@Test
	public void savingEditedMarkerReplacesItsTagsAndVoice()
	{
		MarkerNotesManager store = new MarkerNotesManager( getApplication() );
		MarkerEntryData marker = saveAndRead( store, bookmark( store, 0, new String[] { "a", " b" }, voice( "1" ) ) );
		// Tags are trimmed on save, so " b" reads back as "b".
		assertArrayEquals( new String[] { "a", "b" }, marker.getTags() );
		marker.setTags( new String[] { "c" } );
		marker.setVoiceData( voice( "2" ) );
		marker = saveAndRead( store, marker );
		assertArrayEquals( new String[] { "c" }, marker.getTags() );
		// Distinct tags come from what is stored, so replacing the marker's tags drops a and b.
		assertEquals( Arrays.asList( "c" ), store.getDistinctTags() );
		assertEquals( voice( "2" ).getUri(), marker.getVoiceData().getUri() );
		marker.setTags( null );
		marker.setVoiceData( null );
		marker = saveAndRead( store, marker );
		assertNull( marker.getTags() );
		assertNull( marker.getVoiceData() );
		// Saving null tags and voice removes both, leaving no distinct tags.
		assertTrue( store.getDistinctTags().isEmpty() );
	}
}
