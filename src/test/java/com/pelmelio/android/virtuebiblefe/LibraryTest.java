/*
 * Exercises the library end to end under Robolectric and enters it as a user would. Each test
 * opens the Bibles tab through openLibrary, acts on rows found by name in the expandable list, and
 * reads outcomes from the adapter, dialogs, files in the install path and the downloads provider.
 * Downloads run on a background worker against a local ModuleServer whose host and port serve
 * writes into preferences. Tests therefore poll with await, which idles the main looper between
 * reads. setUp and tearDown empty the install folder around every test.
 */
package com.pelmelio.android.virtuebiblefe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.DownloadsContract;
import com.pelmelio.android.internal.virtuebible.ModuleInfo;
import com.pelmelio.android.internal.virtuebible.ModulesManager;
import com.pelmelio.android.internal.virtuebible.Preferences;
import com.pelmelio.android.virtuebiblefe.downloader.DownloadHistoryPage;
import com.pelmelio.android.virtuebiblefe.ui.HomeActivity;
import com.pelmelio.android.virtuebiblefe.ui.LibraryTabActivity;
import com.pelmelio.android.virtuebiblefe.ui.ManageBibleActivity;
import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;
import com.pelmelio.android.virtuebiblefe.ui.SelectBookActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import modulestub.ModuleServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The library: catalog, downloads from the module server stand-in, install, read, switch and
 * uninstall Bibles, and the download history.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest
{
	/**
	 * Folder of module packages that the local server serves. folder copies from it, and its .pbb
	 * lengths give the sizes expected in history texts.
	 */
	private static final File MODULES = new File( "stubs/modules" );
	/**
	 * Set only by serve, so tearDown stops a server only when the test started one.
	 */
	private ModuleServer server;
	/**
	 * The library tab host most recently started by openLibrary or downloadsTab.
	 */
	private LibraryTabActivity library;

	/**
	 * The app keeps its storage folder in static config, so modules installed by an earlier test
	 * would still be there: they are removed and the catalog read anew, as on a device without
	 * Bibles. External storage is mounted.
	 */
	@Before
	public void setUp()
	{
		TtsTest.delete( AppConfig.getModulesInstallPath() );
		// Re-initialising after the delete makes the manager read the catalog against an empty
		// install folder.
		ModulesManager.init( RuntimeEnvironment.getApplication() );
		ShadowEnvironment.setExternalStorageState( Environment.MEDIA_MOUNTED );
	}

	@After
	public void tearDown()
	{
		// Null when the test never called serve.
		if ( server != null )
			server.stop();
		// Removes whatever the test installed, so the next test starts with no Bibles.
		TtsTest.delete( AppConfig.getModulesInstallPath() );
	}

	// The catalog lists KJV and KJVV (English) and the locked RVR (Spanish).
	@Test
	public void catalogShowsGroupsSortsAndRefreshes() throws Exception
	{
		ManageBibleActivity bibles = openLibrary();
		// Group labels come from the adapter's group objects: Installed, then All, then one group
		// per language, each with its count.
		assertEquals( "Installed - 0;All - 3;English (en) - 2;Español/Spanish (es) - 1;", groups( bibles ) );
		// With nothing installed, the install-a-Bible dialog is showing on arrival, and afterwards
		// the startup flag for that warning reads false.
		assertEquals( bibles.getString( R.string.title_installBible ), dialogTitle() );
		assertFalse( Preferences.getStartupPrefs().isShowInstallWarning() );
		// Group 1 is All, whose children are listed as name and status; RVR's status is SE.
		assertEquals( "KJV Free;KJVV Free;RVR SE;", children( bibles, 1 ) );

		// KJV is installed behind the open screen, so the counts below come from the refresh menu
		// item rebuilding the groups.
		TestBibles.install( "KJV" );
		shadowOf( bibles ).clickMenuItem( R.id.menu_item_refreshCatalog );
		assertEquals( "Installed - 1;All - 3;English (en) - 2;Español/Spanish (es) - 1;", groups( bibles ) );
		// Sort toggles the order. The first press puts KJVV before KJV and the second restores the
		// original order, so both directions are checked.
		shadowOf( bibles ).clickMenuItem( R.id.menu_item_sort );
		assertEquals( "KJVV Free;KJV Installed;RVR SE;", children( bibles, 1 ) );
		shadowOf( bibles ).clickMenuItem( R.id.menu_item_sort );
		assertEquals( "KJV Installed;KJVV Free;RVR SE;", children( bibles, 1 ) );
	}

	@Test
	public void installDownloadsAndInstallsWithProgressInBothTabs() throws Exception
	{
		// Serves the full set of packages, so KJV's download can succeed.
		serve( MODULES );
		ManageBibleActivity bibles = openLibrary();
		Uri row;
		DownloadHistoryPage page;
		// A download ahead of KJV's in the worker's queue is held open, so KJV's row waits.
		try ( ServerSocket gate = new ServerSocket( 0, 1, InetAddress.getLoopbackAddress() ) )
		{
			// This row is inserted straight into the downloads provider. Its URL points at the
			// gate socket, which accepts the worker's connection but sends nothing until the test
			// writes, so the worker stays busy with it.
			ContentValues held = new ContentValues();
			held.put( DownloadsContract.URI, "http://127.0.0.1:" + gate.getLocalPort() + "/held.pbb" );
			held.put( DownloadsContract.HINT, "held.pbb" );
			held.put( DownloadsContract.TITLE, "held" );
			bibles.getContentResolver().insert( DownloadsContract.CONTENT_URI, held );
			// accept returns once the worker has connected, which shows the held download is
			// running before KJV is queued behind it.
			try ( Socket request = gate.accept() )
			{
				// The data of the returned intent is KJV's new downloads row, used below for
				// polling and for the notification id.
				Intent shown = install( bibles, "KJV" );
				row = shown.getData();
				// While queued, KJV's row in All already reads Installing and shows its small
				// spinner.
				assertEquals( "Installing", text( row( bibles, 1, "KJV" ), R.id.txtStatus ) );
				assertEquals( View.VISIBLE, row( bibles, 1, "KJV" ).findViewById( R.id.progress_small ).getVisibility() );
				// Both tabs are checked while KJV is still pending, which is why this runs inside
				// the socket's scope. The history lists KJV, queued later, above held.
				page = downloadsTab( shown );
				assertEquals( "KJV: " + page.getString( R.string.download_pending ) + ";held: " + page.getString( R.string.download_running ) + ";",
						history( page ) );
				// A bare 404 ends the held download with an error and frees the worker for KJV.
				// Leaving the try blocks then closes both sockets.
				OutputStream out = request.getOutputStream();
				out.write( "HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes( "US-ASCII" ) );
				out.flush();
			}
		}
		// Blocks until KJV's row reaches a final state and its notification is posted.
		assertEquals( DownloadsContract.STATUS_INSTALL_SUCCESS, await( row ) );
		assertEquals( "KJV Installed;", children( bibles, 0 ) );
		// The installed .bib is in the install path and the downloaded .pbb no longer exists in
		// the download path.
		assertTrue( new File( AppConfig.getModulesInstallPath(), "KJV.bib" ).isFile() );
		assertFalse( new File( AppConfig.getModulesDownloadPath(), "KJV.pbb" ).exists() );
		// The success text embeds the package size, which Formatter.formatFileSize derives from
		// the served file's length.
		String installed = page.getString( R.string.install_module_success, Formatter.formatFileSize( page, new File( MODULES, "KJV.pbb" ).length() ) );
		assertEquals( "KJV: " + installed + ";held: " + page.getString( R.string.download_error ) + ";", history( page ) );
		assertEquals( View.VISIBLE, page.getListView().getChildAt( 0 ).findViewById( R.id.download_icon ).getVisibility() );

		// The notification is looked up by the row id taken from the URI's last segment, and its
		// text matches the history's success text.
		assertEquals( installed, notification( row ).extras.getCharSequence( Notification.EXTRA_TEXT ).toString() );
		// Tapping the notification sends DOWNLOAD_LIST with the row as data to HomeActivity;
		// downloadListIntentOpensTheDownloadsTab follows that intent further.
		Intent tap = shadowOf( notification( row ).contentIntent ).getSavedIntent();
		assertEquals( "com.pelmelio.android.virtuebiblefe.intent.action.DOWNLOAD_LIST", tap.getAction() );
		assertEquals( HomeActivity.class.getName(), tap.getComponent().getClassName() );
		assertEquals( row, tap.getData() );
	}

	@Test
	public void lockedModuleShowsUpsellInFreeEdition()
	{
		ManageBibleActivity bibles = openLibrary();
		// RVR is locked in this edition, so tapping it opens the upsell dialog and starts no
		// activity.
		tap( bibles, row( bibles, 1, "RVR" ) );
		assertEquals( bibles.getString( R.string.title_featureSE ), dialogTitle() );
		assertNull( shadowOf( bibles ).getNextStartedActivity() );
	}

	@Test
	public void readOpensTheInstalledBibleForReading() throws Exception
	{
		TestBibles.install( "KJVV" );
		ManageBibleActivity bibles = openLibrary();
		// KJVV is in group 0, Installed, because it was installed before the library opened.
		tap( bibles, row( bibles, 0, "KJVV" ) );
		// Choosing an installed Bible finishes the library screen and starts book selection.
		assertTrue( bibles.isFinishing() );
		Intent next = shadowOf( bibles ).getNextStartedActivity();
		assertEquals( SelectBookActivity.class.getName(), next.getComponent().getClassName() );
		// SelectBookActivity is really started, to check that it loads KJVV without finishing or
		// redirecting. KJVV is then the current module.
		Activity books = LaunchTest.start( next );
		assertFalse( books.isFinishing() );
		assertNull( shadowOf( books ).getNextStartedActivity() );
		assertEquals( "KJVV", ModulesManager.getInstance().getCurrentBibleModule().getName() );
	}

	@Test
	public void moduleOfANewerSchemaIsRefusedAndItsFileClosed() throws Exception
	{
		TestBibles.install( "KJVV" );
		// Sets SQLite's user_version of the installed module to 3, a schema the test expects the
		// app to refuse.
		TestBibles.edit( "KJVV", "pragma user_version = 3" );
		ManageBibleActivity bibles = openLibrary();
		tap( bibles, row( bibles, 0, "KJVV" ) );
		// finished in onCreate, so the activity goes no further
		Activity books = Robolectric.buildActivity( SelectBookActivity.class, shadowOf( bibles ).getNextStartedActivity() ).create().get();
		assertTrue( books.isFinishing() );
		// The refusal must leave no open handle on the module file.
		assertEquals( 0, TestBibles.openHandles( "KJVV" ) );
	}

	@Test
	public void setAsDefaultAndReaderTitleDialogSwitchTheBible() throws Exception
	{
		TestBibles.install( "KJV" );
		TestBibles.install( "KJVV" );
		ManageBibleActivity bibles = openLibrary();
		// With both Bibles installed and none chosen, KJV is the current one.
		assertEquals( "KJV", current() );
		contextMenu( bibles, "KJVV" );
		// A Bible that is not current offers Set as Default. The current one offers Read instead,
		// as the uninstall test shows.
		assertEquals( "Set as Default;Uninstall;", menuItems() );
		choose( "Set as Default" );
		assertEquals( "KJVV", current() );
		// The default icon of the new current Bible's row now has a drawable.
		assertNotNull( ( (ImageView) row( bibles, 0, "KJVV" ).findViewById( R.id.iconDefault ) ).getDrawable() );

		// Book 43 is John, as openReader(43, 3) showing "John 3: 1" elsewhere confirms. The reader
		// opens at John 3.
		Intent read = new Intent( "com.pelmelio.android.virtuebiblefe.READ_BIBLE" )
				.putExtra( "com.pelmelio.android.virtuebiblefe.extra_book", 43 ).putExtra( "com.pelmelio.android.virtuebiblefe.extra_chapter", 3 );
		read.setClassName( bibles, bibles.getPackageManager().resolveActivity( read, 0 ).activityInfo.name );
		ReadBibleActivity reader = LaunchTest.start( read );
		ViewGroup bar = reader.findViewById( R.id.title_container );
		// The Bible name is the last child of the reader's title bar, and tapping it opens the
		// Bible chooser.
		TextView title = (TextView) bar.getChildAt( bar.getChildCount() - 1 );
		assertEquals( "KJVV", title.getText().toString() );
		title.performClick();
		assertEquals( reader.getString( R.string.title_selectBible ), dialogTitle() );
		choose( "KJV" );
		// Confirming switches the current Bible and the title. The reader then restarts itself
		// with the same action and book, as the reopened intent shows.
		click( AlertDialog.BUTTON_POSITIVE );
		assertEquals( "KJV", current() );
		assertEquals( "KJV", title.getText().toString() );
		Intent reopened = shadowOf( reader ).getNextStartedActivity();
		assertEquals( "com.pelmelio.android.virtuebiblefe.READ_BIBLE", reopened.getAction() );
		assertEquals( 43, reopened.getIntExtra( "com.pelmelio.android.virtuebiblefe.extra_book", 0 ) );
	}

	@Test
	public void uninstallingTheCurrentBibleFallsBackToTheOther() throws Exception
	{
		TestBibles.install( "KJV" );
		TestBibles.install( "KJVV" );
		ManageBibleActivity bibles = openLibrary();
		assertEquals( "KJV", current() );
		contextMenu( bibles, "KJV" );
		// KJV is current, so its menu offers Read instead of Set as Default.
		assertEquals( "Read;Uninstall;", menuItems() );
		choose( "Uninstall" );
		click( AlertDialog.BUTTON_POSITIVE );
		// Confirming deletes the .bib file and shows a toast naming the Bible.
		assertFalse( new File( AppConfig.getModulesInstallPath(), "KJV.bib" ).exists() );
		assertEquals( "KJV has been uninstalled.", ShadowToast.getTextOfLatestToast() );
		assertEquals( "KJVV Installed;", children( bibles, 0 ) );
		// After uninstalling, KJV stays in All with its name and status reading Free.
		assertEquals( "KJV Free", text( row( bibles, 1, "KJV" ), R.id.txtName ) + " " + text( row( bibles, 1, "KJV" ), R.id.txtStatus ) );
		// The current Bible falls back to the one still installed.
		assertEquals( "KJVV", current() );
	}

	// The server has KJV's package but not KJVV's.
	@Test
	public void downloadHistoryShowsStatusTextsDeletesClearsAndRefreshes() throws Exception
	{
		// Only KJV.pbb is served, so KJVV's request fails.
		serve( folder( "KJV", "KJV" ) );
		ManageBibleActivity bibles = openLibrary();
		assertEquals( DownloadsContract.STATUS_INSTALL_SUCCESS, await( install( bibles, "KJV" ).getData() ) );
		Intent shown = install( bibles, "KJVV" );
		// await returns the raw status, here HTTP 404, which isStatusError counts as final.
		assertEquals( 404, await( shown.getData() ) );
		assertEquals( "KJV Installed;", children( bibles, 0 ) );
		DownloadHistoryPage page = downloadsTab( shown );
		String installed = "KJV: " + page.getString( R.string.install_module_success, Formatter.formatFileSize( page, new File( MODULES, "KJV.pbb" ).length() ) ) + ";";
		// The history lists the newer KJVV row above KJV, each as title and visible status text.
		assertEquals( "KJVV: " + page.getString( R.string.download_error ) + ";" + installed, history( page ) );

		ListView list = page.getListView();
		// Clicking a history row asks to delete it. The positive button removes the failed KJVV
		// row; the negative button on the next row keeps KJV.
		list.performItemClick( list.getChildAt( 0 ), 0, list.getItemIdAtPosition( 0 ) );
		click( AlertDialog.BUTTON_POSITIVE );
		assertEquals( installed, history( page ) );
		list.performItemClick( list.getChildAt( 0 ), 0, list.getItemIdAtPosition( 0 ) );
		click( AlertDialog.BUTTON_NEGATIVE );
		assertEquals( installed, history( page ) );
		// Clear history also asks first, and confirming empties the list.
		shadowOf( page ).clickMenuItem( R.id.menu_item_clearHistory );
		click( AlertDialog.BUTTON_POSITIVE );
		assertEquals( "", history( page ) );
	}

	@Test
	public void downloadListIntentOpensTheDownloadsTab()
	{
		// Row 1 need not exist, because the test only checks that the URI reaches the downloads
		// page.
		Uri row = Uri.withAppendedPath( DownloadsContract.CONTENT_URI, "1" );
		// As the worker's notification sends it.
		Intent list = new Intent( "com.pelmelio.android.virtuebiblefe.intent.action.DOWNLOAD_LIST", row );
		list.setClassName( RuntimeEnvironment.getApplication().getPackageName(), HomeActivity.class.getName() );
		// Home forwards DOWNLOAD_LIST to the library, which opens on its downloads tab with the
		// row as the page's data.
		HomeActivity home = LaunchTest.start( list );
		DownloadHistoryPage page = downloadsTab( shadowOf( home ).getNextStartedActivity() );
		assertEquals( row, page.getIntent().getData() );
	}

	// The server's KJV.pbb holds KJVV's package, so its MD5 is not the one in the catalog.
	@Test
	public void packageWithWrongMd5EndsInInstallErrorWithoutInstalledFile() throws Exception
	{
		serve( folder( "KJV", "KJVV" ) );
		ManageBibleActivity bibles = openLibrary();
		Intent shown = install( bibles, "KJV" );
		assertEquals( DownloadsContract.STATUS_INSTALL_ERROR, await( shown.getData() ) );
		assertFalse( new File( AppConfig.getModulesInstallPath(), "KJV.bib" ).exists() );
		// After the failed check, the row in All reads Free again and the Installed count stays 0.
		assertEquals( "Free", text( row( bibles, 1, "KJV" ), R.id.txtStatus ) );
		assertEquals( "Installed - 0;All - 3;English (en) - 2;Español/Spanish (es) - 1;", groups( bibles ) );
		DownloadHistoryPage page = downloadsTab( shown );
		// The history shows the install error text, not the download error text.
		assertEquals( "KJV: " + page.getString( R.string.install_module_error ) + ";", history( page ) );
	}

	// Helpers

	private void serve( File dir ) throws Exception
	{
		server = ModuleServer.start( 0, dir );
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences( app ).edit().putString( app.getString( R.string.key_server_host ), "127.0.0.1" )
				.putString( app.getString( R.string.key_server_port ), String.valueOf( server.getPort() ) ).commit();
	}

	/** A server folder holding the package of module source under the package name of name. */
	private static File folder( String name, String source ) throws Exception
	{
		// Each call gets a fresh temporary folder, so a renamed copy never overwrites a file in
		// MODULES.
		File dir = Files.createTempDirectory( "modules" ).toFile();
		dir.deleteOnExit();
		Files.copy( new File( MODULES, source + ".pbb" ).toPath(), new File( dir, name + ".pbb" ).toPath() );
		// deleteOnExit removes registered paths in reverse order, so this file is deleted before
		// its folder, which must be empty to go.
		new File( dir, name + ".pbb" ).deleteOnExit();
		return dir;
	}

	private static void idle()
	{
		// Runs the main-thread work queued so far, so UI updates posted by the app are visible to
		// the next assertion.
		shadowOf( Looper.getMainLooper() ).idle();
	}

	/** From the launcher: Home, its library button, the Bibles tab. */
	private ManageBibleActivity openLibrary()
	{
		HomeActivity home = LaunchTest.launch();
		home.findViewById( R.id.home_btn_library ).performClick();
		// Home's library button starts the tab host, and the Bibles tab's content activity is then
		// started separately from its spec's intent.
		library = LaunchTest.start( shadowOf( home ).getNextStartedActivity() );
		ManageBibleActivity bibles = LaunchTest.start( shadowOf( shadowOf( library.getTabHost() ).getSpecByTag( "bibles" ) ).getContentAsIntent() );
		idle();
		return bibles;
	}

	private DownloadHistoryPage downloadsTab( Intent libraryIntent )
	{
		library = LaunchTest.start( libraryIntent );
		// Whether it comes from Install or from Home, the intent must open the library on its
		// downloads tab.
		assertEquals( "downloads", library.getTabHost().getCurrentTabTag() );
		DownloadHistoryPage page = LaunchTest.start( shadowOf( shadowOf( library.getTabHost() ).getSpecByTag( "downloads" ) ).getContentAsIntent() );
		idle();
		return page;
	}

	private static String current()
	{
		return ModulesManager.getInstance().getCurrentBibleModule().getName();
	}

	private static String groups( ManageBibleActivity bibles )
	{
		StringBuilder sb = new StringBuilder();
		for ( int g = 0; g < bibles.getExpandableListAdapter().getGroupCount(); g++ )
			sb.append( bibles.getExpandableListAdapter().getGroup( g ) ).append( ';' );
		return sb.toString();
	}

	private static String children( ManageBibleActivity bibles, int group )
	{
		StringBuilder sb = new StringBuilder();
		for ( int c = 0; c < bibles.getExpandableListAdapter().getChildrenCount( group ); c++ )
		{
			ModuleInfo module = (ModuleInfo) bibles.getExpandableListAdapter().getChild( group, c );
			// The status is the module's own text, such as Free, Installed or SE.
			sb.append( module.getName() ).append( ' ' ).append( module.getStatus() ).append( ';' );
		}
		return sb.toString();
	}

	/** The shown row of the module in the group. */
	private static View row( ManageBibleActivity bibles, int group, String name )
	{
		ExpandableListView list = bibles.getExpandableListView();
		// Expanding first places the group's children in the flattened list and lays them out.
		list.expandGroup( group );
		idle();
		// This is the flat position of the group header, and its children follow at first + 1 + c.
		// Subtracting the first visible position gives an index among laid-out views: with the
		// header at 3 and the list scrolled to 2, child 0 is view 2.
		int first = list.getFlatListPosition( ExpandableListView.getPackedPositionForGroup( group ) );
		for ( int c = 0; c < list.getExpandableListAdapter().getChildrenCount( group ); c++ )
		{
			// The row must be laid out, since getChildAt covers only views on screen.
			View v = list.getChildAt( first + 1 + c - list.getFirstVisiblePosition() );
			if ( name.equals( text( v, R.id.txtName ) ) )
				return v;
		}
		throw new AssertionError( name + " not shown" );
	}

	private static String text( View v, int id )
	{
		TextView t = v.findViewById( id );
		// Hidden or gone views read as empty, so the status strings built from them leave out
		// parts that are not shown.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	private static void tap( ManageBibleActivity bibles, View row )
	{
		ExpandableListView list = bibles.getExpandableListView();
		// The click is dispatched at the row's flat position, and the id is passed as 0.
		list.performItemClick( row, list.getPositionForView( row ), 0 );
		idle();
	}

	private static void contextMenu( ManageBibleActivity bibles, String name )
	{
		// The row is looked up in group 0, Installed.
		bibles.getExpandableListView().showContextMenuForChild( row( bibles, 0, name ) );
	}

	/** Taps a module that is not installed and picks Install; returns the screen it opens. */
	private static Intent install( ManageBibleActivity bibles, String name )
	{
		// The row is looked up in group 1, All, where modules that are not installed are listed.
		tap( bibles, row( bibles, 1, name ) );
		// Install is an item in the dialog that the tap opens.
		choose( bibles.getString( R.string.install ) );
		Intent shown = shadowOf( bibles ).getNextStartedActivity();
		assertEquals( "com.pelmelio.android.virtuebiblefe.SHOW_DOWNLOADS", shown.getAction() );
		return shown;
	}

	private static String dialogTitle()
	{
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue( dialog.isShowing() );
		return shadowOf( dialog ).getTitle().toString();
	}

	private static String menuItems()
	{
		// The labels come from the toString of each item in the latest dialog's list adapter.
		ListAdapter items = ( (AlertDialog) ShadowDialog.getLatestDialog() ).getListView().getAdapter();
		StringBuilder sb = new StringBuilder();
		for ( int i = 0; i < items.getCount(); i++ )
			sb.append( items.getItem( i ) ).append( ';' );
		return sb.toString();
	}

	/** Picks the item with the title in the list of the latest dialog. */
	private static void choose( String title )
	{
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = dialog.getListView().getAdapter();
		for ( int i = 0; i < items.getCount(); i++ )
			if ( title.equals( items.getItem( i ).toString() ) )
			{
				// The click goes through the dialog's shadow so the dialog's item listener runs,
				// and idling then lets the resulting UI work finish.
				shadowOf( dialog ).clickOnItem( i );
				idle();
				return;
			}
		// Reached only when no item's text equals the title.
		fail( title + " not offered" );
	}

	private static void click( int button )
	{
		( (AlertDialog) ShadowDialog.getLatestDialog() ).getButton( button ).performClick();
		idle();
	}

	/** Each row of the history: its title and its status text. */
	private static String history( DownloadHistoryPage page )
	{
		// Idles first, so the list reflects the provider's latest rows.
		idle();
		ListView list = page.getListView();
		StringBuilder sb = new StringBuilder();
		for ( int i = 0; i < list.getChildCount(); i++ )
		{
			View v = list.getChildAt( i );
			// A row shows either its completion text or its progress text. Hidden views read as
			// empty, so joining both gives whichever one is visible.
			sb.append( text( v, R.id.download_title ) ).append( ": " ).append( text( v, R.id.complete_text ) )
					.append( text( v, R.id.progress_text ) ).append( ';' );
		}
		return sb.toString();
	}

	private static int status( Uri row )
	{
		// Reads only the STATUS column, and moveToFirst fails the test if the row is gone.
		try ( Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query( row, new String[] { DownloadsContract.STATUS }, null, null, null ) )
		{
			assertTrue( c.moveToFirst() );
			return c.getInt( 0 );
		}
	}

	private static Notification notification( Uri row )
	{
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService( Context.NOTIFICATION_SERVICE );
		// The notification is found by the row id parsed from the URI's last segment.
		// getNotification returns null until one with that id is posted.
		return shadowOf( manager ).getNotification( Integer.parseInt( row.getLastPathSegment() ) );
	}

	/**
	 * Waits, idling the main looper, until the worker has finished the row (an error or installed)
	 * and posted its notification; returns the row's status.
	 */
	private static int await( Uri row ) throws InterruptedException
	{
		// Allows 30 seconds in total. Each pass idles the looper, reads the status and sleeps 20
		// ms, so the worker thread can make progress between polls.
		long end = System.currentTimeMillis() + 30000;
		while ( true )
		{
			idle();
			int status = status( row );
			// Waits for the notification as well as a final status, because callers read the
			// notification right after.
			if ( ( DownloadsContract.isStatusError( status ) || DownloadsContract.isStatusInstallSuccess( status ) ) && notification( row ) != null )
			{
				// A last idle runs the UI updates the app posted in reaction to the finished row.
				idle();
				return status;
			}
			// Once the deadline passes, the test fails with the last status it saw.
			assertTrue( "download not finished in time, status " + status, System.currentTimeMillis() < end );
			Thread.sleep( 20 );
		}
	}
}
