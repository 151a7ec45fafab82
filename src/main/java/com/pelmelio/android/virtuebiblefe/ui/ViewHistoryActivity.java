/*
 * Lists the viewing history through a ViewHistoryAdapter built with this activity, while
 * getManagerFor exposes the activity's BibleReader to outside code. Tapping an entry opens the
 * reader at that MarkerLocation and finishes this screen, so going back does not return to the
 * history. The clear-history menu item is enabled only while the adapter has rows, and choosing it
 * calls the adapter's refresh. The reader is closed in onDestroy, and FlurryManager sessions span
 * onStart to onStop.
 */
package com.pelmelio.android.virtuebiblefe.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.BibleReader;
import com.pelmelio.android.internal.virtuebible.FlurryManager;
import com.pelmelio.android.internal.virtuebible.IntentLauncher;
import com.pelmelio.android.internal.virtuebible.MarkerLocation;
import com.pelmelio.android.internal.virtuebible.ReaderFactory;
import com.pelmelio.android.internal.virtuebible.ViewHistoryAdapter;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.widget.StandardTitleBarWidget;

public class ViewHistoryActivity
    extends ListActivity
{

    private static final boolean debug = AppConfig.isDebug();

    private BibleReader manager;

    private StandardTitleBarWidget titleBar;

    /**
     * Static accessor for the reader; it returns null before onCreate has run and after onDestroy.
     */
    public static BibleReader getManagerFor(ViewHistoryActivity activity)
    {
        return activity.manager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if (debug)
        {
            Log.v("ViewHistoryActivity", "onCreate()");
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_viewhistory);

        titleBar = (StandardTitleBarWidget) findViewById(R.id.title_container);
        titleBar.setTitle(R.string.title_history);

        // Created before the adapter is set, so getManagerFor already returns the reader while the
        // adapter is being built.
        manager = ReaderFactory.createReader(this);
        setListAdapter(new ViewHistoryAdapter(this, this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_viewhistory, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        if (debug)
        {
            Log.v("ViewHistoryActivity", "onDestroy()");
        }

        super.onDestroy();

        if (manager != null)
        {
            manager.close();
            manager = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        // The row's item comes from the list by position and must be a MarkerLocation for the cast
        // to hold.
        MarkerLocation item = (MarkerLocation) l.getItemAtPosition(position);

        IntentLauncher.openReaderAt(this, item);

        // Finishing removes the history from the back stack once the reader is opened.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (debug)
        {
            Log.v("ViewHistoryActivity", "onOptionsItemSelected()");
        }

        switch (item.getItemId())
        {
            case R.id.menu_item_clearHistory:
            {
                // Handling of this item is passed to the adapter's refresh; the call still falls
                // through to super afterwards.
                ViewHistoryAdapter adapter = (ViewHistoryAdapter) getListAdapter();
                adapter.refresh();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        /*
         * NOTE: This method requires the onCreateOptionMenu() method to create
         * the menu options first.
         */
        MenuItem clearHistory = menu.findItem(R.id.menu_item_clearHistory);
        // The item is disabled when the adapter has no rows, so an empty history with getCount()
        // of 0 cannot be cleared; the check runs again before every showing of the menu.
        clearHistory.setEnabled(this.getListAdapter().getCount() > 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onStart()
    {
        if (debug)
        {
            Log.v("ViewHistoryActivity", "onStart()");
        }

        super.onStart();
        FlurryManager.startSession(this);
    }

    @Override
    protected void onStop()
    {
        if (debug)
        {
            Log.v("ViewHistoryActivity", "onStop()");
        }

        super.onStop();
        FlurryManager.endSession(this);
    }

}
