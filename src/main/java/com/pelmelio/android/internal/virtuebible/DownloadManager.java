/*
 * A provider insert calls start, which binds the row Uri to the application context and queues run
 * on one shared executor. run reads the row's columns, and download writes progress and status
 * back through the content resolver. Success leads to the module install and an optional
 * notification. Every status and byte update goes through the provider, so its observers see each
 * step. An instance holds nothing beyond the context and the row, and no work runs on the caller's
 * thread.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.Log;

import com.pelmelio.android.virtuebiblefe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's download worker. Each new row of the downloads provider is fetched over HTTP into the
 * modules download folder under the row's hint (the package file name the install step looks
 * for), with its bytes and status kept current (190, 192, then 200 or the error code), and is then
 * installed: 1100 while ModulesManager.installModulePackage runs, 1200 after, 1400 on failure.
 * Rows run one at a time on one background thread.
 */
public class DownloadManager
{
	public static final boolean DEBUG = DownloadConstants.VERBOSE_LOGGING;
	private static final String TAG = "DownloadManager";
	private static final String CHANNEL = "downloads";
	/**
	 * Code written for a failed transfer and for any non-200 response below 400. The contract
	 * gives it no name.
	 */
	private static final int STATUS_HTTP_ERROR = 495;
	/**
	 * One thread serves the whole process, so queued rows are fetched and installed strictly in
	 * submission order and never overlap.
	 */
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	private final Context context;
	private final Uri row;

	private DownloadManager( Context context, Uri row )
	{
		this.context = context;
		this.row = row;
	}

	static void start( Context context, Uri row )
	{
		// The application context keeps the queued worker from holding on to whatever component
		// context the caller passed.
		final DownloadManager download = new DownloadManager( context.getApplicationContext(), row );
		worker.execute( new Runnable()
		{
			public void run()
			{
				download.run();
			}
		} );
	}

	private void run()
	{
		ContentResolver resolver = context.getContentResolver();
		// Column indexes 0 to 5 below follow this projection order, so the two must change
		// together.
		Cursor c = resolver.query( row, new String[] { DownloadsContract.URI, DownloadsContract.HINT, DownloadsContract.TITLE,
				DownloadsContract.VISIBILITY, DownloadsContract.NOTIFICATION_PACKAGE, DownloadsContract.NOTIFICATION_CLASS }, null, null, null );
		// A missing or deleted row ends the job silently, with no status update.
		if ( c == null )
			return;
		if ( !c.moveToFirst() )
		{
			c.close();
			return;
		}
		String url = c.getString( 0 );
		// The hint is the file name inside the modules download folder, and the install step later
		// reads the file by its absolute path.
		File file = new File( AppConfig.getModulesDownloadPath(), c.getString( 1 ) );
		String title = c.getString( 2 );
		boolean notify = c.getInt( 3 ) == DownloadsContract.VISIBILITY_VISIBLE_NOTIFY_COMPLETED;
		String notificationPackage = c.getString( 4 );
		String notificationClass = c.getString( 5 );
		// The cursor is closed before the long network work starts, so no database handle stays
		// open during the transfer.
		c.close();

		int status = download( url, file );
		// The length is taken for the success notification text. It is 0 when no file was written.
		long size = file.length();
		// The install runs only after status 200. Any download failure goes straight to the
		// notification with its code.
		if ( status == DownloadsContract.STATUS_SUCCESS )
		{
			setStatus( DownloadsContract.STATUS_INSTALL_RUNNING );
			try
			{
				ModulesManager.getInstance().installModulePackage( file.getAbsolutePath() );
				status = DownloadsContract.STATUS_INSTALL_SUCCESS;
			}
			catch ( ModuleInstallException e )
			{
				Log.w( TAG, "install failed: " + file, e );
				status = DownloadsContract.STATUS_INSTALL_ERROR;
			}
			setStatus( status );
		}
		// A row without a notification class never notifies, even when it is visible.
		if ( notify && notificationClass != null )
			postNotification( title, status, size, notificationPackage, notificationClass );
	}

	/**
	 * Fetches url into file; returns 200, the server's error code, 492 when the file can't be
	 * written or 495 when the transfer fails.
	 */
	private int download( String url, File file )
	{
		setStatus( DownloadsContract.STATUS_RUNNING );
		HttpURLConnection connection = null;
		int status;
		try
		{
			connection = (HttpURLConnection) new URL( url ).openConnection();
			// getResponseCode performs the request. A non-200 code is kept as the result, and no
			// body is read.
			status = connection.getResponseCode();
			if ( status == HttpURLConnection.HTTP_OK )
			{
				ContentValues values = new ContentValues();
				// Total bytes come from the Content-Length header, or -1 when the server sends
				// none, which matches the column default.
				values.put( DownloadsContract.TOTAL_BYTES, connection.getContentLengthLong() );
				values.put( DownloadsContract.DATA, file.getAbsolutePath() );
				context.getContentResolver().update( row, values, null, null );
				// copy returns 200 or 492. An IOException from it falls into the 495 branch.
				status = copy( connection.getInputStream(), file );
			}
		}
		catch ( IOException e )
		{
			Log.w( TAG, "download failed: " + url, e );
			status = STATUS_HTTP_ERROR;
		}
		finally
		{
			if ( connection != null )
				connection.disconnect();
		}
		// Failures below 400 are folded into 495: for example 204 or 304 becomes 495, while 404
		// and 492 are written unchanged.
		if ( status != DownloadsContract.STATUS_SUCCESS )
			setStatus( status < 400 ? STATUS_HTTP_ERROR : status );
		else
			setStatus( status );
		// The unmapped code is returned, so run and its notification see, for example, 304 while
		// the row holds 495.
		return status;
	}

	private int copy( InputStream in, File file ) throws IOException
	{
		file.getParentFile().mkdirs();
		OutputStream out;
		try
		{
			// A file that can't be opened yields 492 instead of an exception. The input is closed
			// here because the finally below is not reached.
			out = new FileOutputStream( file );
		}
		catch ( IOException e )
		{
			Log.w( TAG, "can't write " + file, e );
			in.close();
			return DownloadsContract.STATUS_FILE_ERROR;
		}
		try
		{
			byte[] buffer = new byte[8192];
			long current = 0;
			long reported = 0;
			// Reading stops at the first non-positive count, which is the end of the stream.
			for ( int n; ( n = in.read( buffer ) ) > 0; )
			{
				out.write( buffer, 0, n );
				current += n;
				// Progress is written roughly every 64 KiB. With full 8192-byte reads, a
				// 150000-byte file reports at 65536 and 131072, then 150000 after the loop.
				if ( current - reported >= 65536 )
				{
					setCurrentBytes( current );
					reported = current;
				}
			}
			setCurrentBytes( current );
		}
		finally
		{
			// Both streams close on success or failure, and a write error still reaches download
			// as an IOException.
			out.close();
			in.close();
		}
		return DownloadsContract.STATUS_SUCCESS;
	}

	private void setCurrentBytes( long current )
	{
		ContentValues values = new ContentValues();
		values.put( DownloadsContract.CURRENT_BYTES, current );
		context.getContentResolver().update( row, values, null, null );
	}

	private void setStatus( int status )
	{
		if ( DEBUG )
			Log.v( TAG, row + " status " + status );
		ContentValues values = new ContentValues();
		values.put( DownloadsContract.STATUS, status );
		values.put( DownloadsContract.LAST_MODIFICATION, System.currentTimeMillis() );
		// The update goes through the provider, which notifies observers of the row Uri.
		context.getContentResolver().update( row, values, null, null );
	}

	/**
	 * A tap on the notification sends DOWNLOAD_LIST with the row to the row's notification class.
	 */
	private void postNotification( String title, int status, long size, String notificationPackage, String notificationClass )
	{
		NotificationManager manager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
		// Creating an existing channel again only updates its name, so calling this for every
		// notification does no harm.
		manager.createNotificationChannel( new NotificationChannel( CHANNEL, context.getString( R.string.download ), NotificationManager.IMPORTANCE_LOW ) );
		Intent open = new Intent( "com.pelmelio.android.virtuebiblefe.intent.action.DOWNLOAD_LIST", row );
		open.setClassName( notificationPackage, notificationClass );
		// FLAG_UPDATE_CURRENT refreshes a matching earlier PendingIntent. Intents for different
		// rows differ by data Uri, so they stay separate.
		PendingIntent tap = PendingIntent.getActivity( context, 0, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
		// Only 1200 shows the size. Every other final code, including 1400 and download errors,
		// shows the message DownloadHistoryAdapter maps it to.
		String text = status == DownloadsContract.STATUS_INSTALL_SUCCESS
				? context.getString( R.string.install_module_success, Formatter.formatFileSize( context, size ) )
				: context.getString( DownloadHistoryAdapter.getErrorStringId( status ) );
		Notification notification = new Notification.Builder( context, CHANNEL ).setSmallIcon( R.drawable.download_bible )
				.setContentTitle( title ).setContentText( text ).setContentIntent( tap ).setAutoCancel( true ).build();
		// The row id doubles as the notification id: row .../download/7 posts as 7, and a later
		// notice for the same row replaces it.
		manager.notify( (int) Long.parseLong( row.getLastPathSegment() ), notification );
	}
}
