/*
 * Queries, updates and deletes share one rule: a row Uri puts an _id condition ahead of the
 * caller's selection and its arguments. Inserts force status 190 and a timestamp, then start the
 * worker, which later writes back through update. Each write calls notifyChange, and query cursors
 * watch CONTENT_URI.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's own downloads provider: one table of download rows at DownloadsContract.CONTENT_URI,
 * one row at CONTENT_URI/&lt;id&gt;. A new row is handed to the DownloadManager worker, and every
 * change is announced, so observers of CONTENT_URI and its descendants refresh. Created before
 * the Application, so it reads no preferences.
 */
public class DownloadsProvider extends ContentProvider
{
	private static final String TABLE = "downloads";
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate()
	{
		// Version 1 with an empty onUpgrade, so raising the version would leave the old table as
		// it is.
		helper = new SQLiteOpenHelper( getContext(), "downloads.db", null, 1 )
		{
			@Override
			public void onCreate( SQLiteDatabase db )
			{
				// The defaults give total_bytes -1 (unknown size) and current_bytes 0 until the
				// worker reports.
				db.execSQL( "CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, notificationpackage TEXT, "
						+ "notificationclass TEXT, visibility INTEGER, mimetype TEXT, hint TEXT, description TEXT, title TEXT, "
						+ "total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0, status INTEGER, _data TEXT, lastmod INTEGER)" );
			}

			@Override
			public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
			{
			}
		};
		return true;
	}

	@Override
	public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder )
	{
		Cursor c = helper.getReadableDatabase().query( TABLE, projection, where( uri, selection ), whereArgs( uri, selectionArgs ), null, null, sortOrder );
		// The cursor observes CONTENT_URI with its descendants, so a change to any row, such as
		// .../download/7, refreshes cursors over the whole table.
		c.setNotificationUri( getContext().getContentResolver(), DownloadsContract.CONTENT_URI );
		return c;
	}

	/**
	 * Queues a download: the row starts pending and the worker fetches it.
	 */
	@Override
	public Uri insert( Uri uri, ContentValues values )
	{
		ContentValues row = new ContentValues( values );
		// Caller values for status and lastmod are overwritten, so every new row starts pending.
		row.put( DownloadsContract.STATUS, DownloadsContract.STATUS_PENDING );
		row.put( DownloadsContract.LAST_MODIFICATION, System.currentTimeMillis() );
		long id = helper.getWritableDatabase().insert( TABLE, null, row );
		Uri rowUri = ContentUris.withAppendedId( DownloadsContract.CONTENT_URI, id );
		getContext().getContentResolver().notifyChange( rowUri, null );
		// The worker is queued only after the row exists, because it reads the row back by its
		// Uri.
		DownloadManager.start( getContext(), rowUri );
		return rowUri;
	}

	@Override
	public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs )
	{
		int count = helper.getWritableDatabase().update( TABLE, values, where( uri, selection ), whereArgs( uri, selectionArgs ) );
		// The change is announced on the Uri as called, row or table. Observers of CONTENT_URI see
		// both, because descendants are included.
		getContext().getContentResolver().notifyChange( uri, null );
		return count;
	}

	@Override
	public int delete( Uri uri, String selection, String[] selectionArgs )
	{
		int count = helper.getWritableDatabase().delete( TABLE, where( uri, selection ), whereArgs( uri, selectionArgs ) );
		getContext().getContentResolver().notifyChange( uri, null );
		return count;
	}

	@Override
	public String getType( Uri uri )
	{
		return null;
	}

	private static boolean isRow( Uri uri )
	{
		// Path download/7 has two segments and names a row. Path download alone names the table.
		return uri.getPathSegments().size() > 1;
	}

	private static String where( Uri uri, String selection )
	{
		if ( !isRow( uri ) )
			return selection;
		// The caller's selection is bracketed so an OR inside it can't escape the _id condition,
		// as in _id = ? AND (a OR b).
		return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
	}

	private static String[] whereArgs( Uri uri, String[] selectionArgs )
	{
		if ( !isRow( uri ) )
			return selectionArgs;
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		// The id is always the first argument, matching the leading _id = ? placeholder, and the
		// caller's arguments shift up by one.
		args[0] = uri.getLastPathSegment();
		if ( n > 0 )
			System.arraycopy( selectionArgs, 0, args, 1, n );
		return args;
	}
}
