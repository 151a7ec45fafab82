/*
 * List screen over every row of the downloads provider, held in a managed cursor sorted by lastmod
 * descending and shown through DownloadHistoryAdapter. The static helpers take the page as an
 * argument and work through its content resolver and adapter: one deletes a file and its row, one
 * removes finished rows, and one requeries the list. onCreate must set the adapter before
 * refreshHistory can be used, and it may scroll to the download named in the launch intent.
 */
package com.pelmelio.android.virtuebiblefe.downloader;

import android.app.ListActivity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.ClearHistoryClickListener;
import com.pelmelio.android.internal.virtuebible.DeleteDownloadClickListener;
import com.pelmelio.android.internal.virtuebible.DialogHelper;
import com.pelmelio.android.internal.virtuebible.DownloadHistoryAdapter;
import com.pelmelio.android.internal.virtuebible.DownloadsContract;
import com.pelmelio.android.internal.virtuebible.RefreshHistoryClickListener;
import com.pelmelio.android.virtuebiblefe.R;

import java.io.File;

/**
 * The downloads tab of the library: every row of the downloads provider, newest first. Clicking
 * a row offers to delete it or refresh the list; the options menu offers to clear the finished
 * downloads.
 */
public class DownloadHistoryPage extends ListActivity {
    /**
     * Read once when the class loads; it turns on verbose lifecycle logging.
     */
    private static final boolean debugLog = AppConfig.isDebug();
    /**
     * _id must stay first: DownloadHistoryAdapter reads the row id from column 0.
     */
    private static final String[] COLUMNS = new String[]{
            "_id", "_data", "title", "description", "status", "total_bytes", "current_bytes", "mimetype", "lastmod", "hint"
    };
    private DownloadHistoryAdapter adapter;

    /**
     * Removes the finished rows (downloaded, installed or failed). Pending and running downloads
     * stay, and no files are deleted.
     */
    public static void clearHistory(DownloadHistoryPage page) {
        // Only the id and status are needed to decide which rows to delete.
        Cursor c = page.getContentResolver().query(DownloadsContract.CONTENT_URI, new String[]{
                "_id", "status"
        }, null, null, null);
        // The query may return null; then nothing is cleared.
        if (c == null)
            return;
        try {
            while (c.moveToNext()) {
                // Rows are deleted one at a time by id while the query cursor is still open.
                if (DownloadsContract.isStatusCompleted(c.getInt(1)))
                    page.getContentResolver().delete(ContentUris.withAppendedId(DownloadsContract.CONTENT_URI, c.getLong(0)), null, null);
            }
        } finally {
            c.close();
        }
    }

    /**
     * Deletes the download's file, if any, and its row.
     */
    public static void deleteDownload(DownloadHistoryPage page, long id) {
        Uri uri = ContentUris.withAppendedId(DownloadsContract.CONTENT_URI, id);
        Cursor c = page.getContentResolver().query(uri, new String[]{
                "_data"
        }, null, null, null);
        if (c != null) {
            try {
                // The file goes first, while its path can still be read from the row; a null _data
                // value skips the file step.
                if (c.moveToFirst() && c.getString(0) != null)
                    new File(c.getString(0)).delete();
            } finally {
                c.close();
            }
        }
        // The row is deleted even when the query found nothing or the file delete returned false.
        page.getContentResolver().delete(uri, null, null);
    }

    public static void refreshHistory(DownloadHistoryPage page) {
        // Depends on onCreate having set adapter; requery reruns the original query, so deleted
        // rows drop out of the list.
        page.adapter.getCursor().requery();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (debugLog)
            Log.v("DownloadHistoryPage", "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_history_page);
        // managedQuery ties this cursor to the activity's lifecycle, so it is not closed here.
        Cursor c = managedQuery(DownloadsContract.CONTENT_URI, COLUMNS, null, null, "lastmod DESC");
        adapter = new DownloadHistoryAdapter(this, R.layout.download_history_item, c);
        setListAdapter(adapter);
        // The intent data, when present, is the row of the download just queued; it is selected.
        Uri uri = getIntent().getData();
        if (uri != null) {
            // Linear scan of the adapter's ids: a Uri ending in /42 selects the row whose _id is
            // 42, and an id not in the list selects nothing.
            long id = ContentUris.parseId(uri);
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItemId(i) == id) {
                    setSelection(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Uses the clicked row's own title view, so the dialog shows the same text as the row.
        CharSequence title = ((TextView) v.findViewById(R.id.download_title)).getText();
        // Built anew on each click; the delete listener gets this page and the clicked row's id,
        // and the refresh listener gets only the page.
        DialogHelper.createTwoButtonDialog(this, title, null, getText(R.string.text_deleteSelectedDownload),
                R.string.delete, new DeleteDownloadClickListener(this, id),
                R.string.menu_item_label_refresh, new RefreshHistoryClickListener(this)).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added in code, and its id is matched in onOptionsItemSelected.
        menu.add(0, R.id.menu_item_clearHistory, 0, R.string.menu_item_label_clearHistory).setIcon(android.R.drawable.ic_menu_delete);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_clearHistory) {
            // Clearing happens only through this confirmation dialog's listener, not directly from
            // the menu.
            DialogHelper.createContinueDialog(this, getText(R.string.menu_item_label_clearHistory),
                    R.string.text_confirmClearDownloadHistory, new ClearHistoryClickListener(this)).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
