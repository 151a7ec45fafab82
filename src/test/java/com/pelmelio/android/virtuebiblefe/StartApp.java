/*
 * Starts the app the way a launcher would and saves a picture of its first screen. The launch
 * intent is resolved from the package manager, the named class is loaded as an Activity, and setup
 * drives it through create, start and resume. The main looper is then idled so that posted work,
 * such as a first-run dialog, takes effect. The decor view is drawn into an ARGB bitmap of its own
 * size, and any showing dialog window is drawn centred on top. The qualifiers fix a 600 by 900 dp
 * screen at mdpi, where one dp is one pixel, so the image is 600 by 900 pixels, and NATIVE
 * graphics mode makes the drawing produce real pixels.
 */
package com.pelmelio.android.virtuebiblefe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app in its host, Robolectric, as a device's launcher would. It launches the
 * manifest's MAIN/LAUNCHER activity under the manifest's Application and writes the first screen,
 * with any dialog it opened drawn over it, to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h900dp-mdpi")
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage( app.getPackageName() );
		// asSubclass throws ClassCastException when the launcher component is not an Activity.
		Class<? extends Activity> main = Class.forName( launch.getComponent().getClassName() ).asSubclass( Activity.class );
		Activity activity = Robolectric.buildActivity( main, launch ).setup().get();
		shadowOf( Looper.getMainLooper() ).idle();

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap( screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( bitmap );
		screen.draw( canvas );
		Dialog dialog = ShadowDialog.getLatestDialog();
		if ( dialog != null && dialog.isShowing() )
		{
			View window = dialog.getWindow().getDecorView();
			// save and restore keep the translation from affecting any later drawing on the
			// canvas.
			canvas.save();
			// The offsets centre the dialog: a 400-pixel-wide window on the 600-pixel screen
			// starts 100 pixels from the left.
			canvas.translate( ( screen.getWidth() - window.getWidth() ) / 2f, ( screen.getHeight() - window.getHeight() ) / 2f );
			window.draw( canvas );
			canvas.restore();
		}
		// The path is relative to the working directory; FileOutputStream throws if the target
		// folder does not exist.
		File out = new File( "target/start.png" );
		try ( FileOutputStream stream = new FileOutputStream( out ) )
		{
			bitmap.compress( Bitmap.CompressFormat.PNG, 100, stream );
		}
		System.out.println( "Started " + main.getName() + "; screen written to " + out.getAbsolutePath() );
	}
}
