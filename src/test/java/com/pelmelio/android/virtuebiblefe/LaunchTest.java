/*
 * Drives the app from its launcher entry and provides two helpers that other tests reuse. launch
 * builds HomeActivity from the package's launch intent. start builds whatever activity an intent
 * names, and resolves an implicit intent through the manifest first. The tests check Home's
 * buttons and its first-run dialog, and that Read with no Bible installed leads to the Bibles tab
 * of the library.
 */
package com.pelmelio.android.virtuebiblefe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.pelmelio.android.virtuebiblefe.ui.HomeActivity;
import com.pelmelio.android.virtuebiblefe.ui.LibraryTabActivity;
import com.pelmelio.android.virtuebiblefe.ui.ManageBibleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	/**
	 * This asserts that the manifest's launcher intent targets HomeActivity before building it, so
	 * a launcher pointed elsewhere fails here instead of quietly testing Home; setup() runs
	 * create, start and resume.
	 */
	static HomeActivity launch()
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage( app.getPackageName() );
		assertEquals( HomeActivity.class.getName(), launch.getComponent().getClassName() );
		return Robolectric.buildActivity( HomeActivity.class, launch ).setup().get();
	}

	/** Starts the activity the intent asks for, resolving an implicit intent via the manifest. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T start( Intent i )
	{
		Application app = RuntimeEnvironment.getApplication();
		// An implicit intent carries only an action. The class of the manifest entry that
		// resolveActivity picks becomes the component, so the reflection below can load it; if
		// nothing resolves, resolveActivity returns null and this line throws.
		if ( i.getComponent() == null )
			i.setComponent( new ComponentName( app, app.getPackageManager().resolveActivity( i, 0 ).activityInfo.name ) );
		try
		{
			// The class is loaded by name and checked to be an Activity. The cast to T is
			// unchecked, so a wrong expected type only fails at the caller's assignment.
			return (T) Robolectric.buildActivity( Class.forName( i.getComponent().getClassName() ).asSubclass( Activity.class ), i ).setup().get();
		}
		catch ( ClassNotFoundException e )
		{
			// A class named in the manifest but missing from the test classpath becomes a test
			// failure rather than a checked exception.
			throw new AssertionError( e );
		}
	}

	@Test
	public void launcherOpensHomeWithGettingStartedOnFirstRun()
	{
		HomeActivity home = launch();
		for ( int id : new int[] { R.id.home_btn_read, R.id.home_btn_markers, R.id.home_btn_history,
				R.id.home_btn_library, R.id.home_btn_memorizer, R.id.home_btn_settings } )
			assertNotNull( home.findViewById( id ) );
		// On a first run Home shows the getting-started dialog, so it is the latest dialog here.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue( dialog.isShowing() );
		assertEquals( home.getString( R.string.title_gettingstarted ), shadowOf( dialog ).getTitle().toString() );
	}

	@Test
	public void readWithoutBibleOpensLibrary()
	{
		HomeActivity home = launch();
		home.findViewById( R.id.home_btn_read ).performClick();
		Intent next = shadowOf( home ).getNextStartedActivity();
		assertEquals( LibraryTabActivity.class.getName(), next.getComponent().getClassName() );
		LibraryTabActivity library = Robolectric.buildActivity( LibraryTabActivity.class, next ).setup().get();
		// With no Bible installed, the library opens on its Bibles tab, and that tab's content
		// activity is then started from its spec's intent.
		assertEquals( "bibles", library.getTabHost().getCurrentTabTag() );
		Intent bibles = shadowOf( shadowOf( library.getTabHost() ).getSpecByTag( "bibles" ) ).getContentAsIntent();
		assertEquals( ManageBibleActivity.class.getName(), bibles.getComponent().getClassName() );
		Robolectric.buildActivity( ManageBibleActivity.class, bibles ).setup();
	}
}
