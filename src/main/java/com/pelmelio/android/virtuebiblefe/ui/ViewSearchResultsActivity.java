/*
 * Shows search results for a query passed in a launch Intent that carries the SEARCH action plus
 * extras for the text, match option and scope. onCreate builds a SearchFilter from the two integer
 * extras, sets an adapter with no cursor and starts a SearchResultsTask in the background. Static
 * accessors expose the text, filter, reader, adapter and progress display to outside code, and
 * deliverSearchResults passes a Cursor to onSearchCompleted, which swaps it into the adapter. With
 * any other action or no extras, no search starts and adapter stays null. onDestroy closes the
 * reader and cancels a task that is still running.
 */
package com.pelmelio.android.virtuebiblefe.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.BibleReader;
import com.pelmelio.android.internal.virtuebible.IntentLauncher;
import com.pelmelio.android.internal.virtuebible.MarkerLocation;
import com.pelmelio.android.internal.virtuebible.ReaderFactory;
import com.pelmelio.android.internal.virtuebible.SearchFilter;
import com.pelmelio.android.internal.virtuebible.SearchResultsAdapter;
import com.pelmelio.android.internal.virtuebible.SearchResultsTask;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.widget.StandardTitleBarWidget;

public class ViewSearchResultsActivity
    extends ListActivity
{

    private static final boolean debug = AppConfig.isDebug();

    /**
     * An Intent must carry this action and non-null extras, or onCreate skips the search.
     */
    private static final String ACTION_VIEW_RESULTS = "com.pelmelio.android.virtuebiblefe.SEARCH";
    private static final String EXTRA_SEARCHTEXT = "com.pelmelio.android.virtuebiblefe.extra_searchtext";
    private static final String EXTRA_SEARCH_OPTION = "com.pelmelio.android.virtuebiblefe.extra_searchoption";
    private static final String EXTRA_SEARCH_SCOPE = "com.pelmelio.android.virtuebiblefe.extra_searchscope";

    private BibleReader manager;

    private StandardTitleBarWidget titleBar;

    private Cursor cursor = null;

    private SearchResultsAdapter adapter;

    private String searchText;
    private SearchFilter searchParams;

    /**
     * Kept so that onDestroy can cancel the search while it is still running.
     */
    private AsyncTask searchTask;

    public static SearchResultsAdapter getAdapterFor(ViewSearchResultsActivity activity)
    {
        return activity.adapter;
    }

    /**
     * A completion toast is shown on every call, even when the result is null, and changeCursor
     * then puts the result into the adapter.
     */
    private void onSearchCompleted(Cursor result)
    {
        if (debug)
        {
            Log.v("ViewSearchResultsActivity", "onSearchCompleted()");
        }

        Toast.makeText(this, R.string.text_searchCompleted, Toast.LENGTH_SHORT).show();

        if (result != null)
        {
            // startManagingCursor ties the cursor to the activity lifecycle; a null result is not
            // passed to it.
            startManagingCursor(result);
        }

        adapter.changeCursor(result);
    }

    public static void deliverSearchResults(ViewSearchResultsActivity activity, Cursor result)
    {
        activity.onSearchCompleted(result);
    }

    public static boolean isDebug()
    {
        return debug;
    }

    /**
     * Turns on the title-bar spinner and shows the in-layout panel with the wait message; the
     * visibility check avoids a redundant change.
     */
    private void showProgress()
    {
        // Show indeterminate progress
        setProgressBarIndeterminateVisibility(true);
        LinearLayout progressIndeterminate = (LinearLayout) findViewById(R.id.progressIndeterminate);
        TextView tv = (TextView) progressIndeterminate.findViewById(R.id.textView);
        tv.setText(R.string.text_waitWhileSearching);

        if (progressIndeterminate.getVisibility() != View.VISIBLE)
        {
            progressIndeterminate.setVisibility(View.VISIBLE);
        }
    }

    public static void hideProgressFor(ViewSearchResultsActivity activity)
    {
        activity.hideProgress();
    }

    private void hideProgress()
    {
        // Undoes showProgress: the spinner is turned off and the panel is set to GONE, so it takes
        // no space in the layout.
        setProgressBarIndeterminateVisibility(false);
        LinearLayout progressIndeterminate = (LinearLayout) findViewById(R.id.progressIndeterminate);

        if (progressIndeterminate.getVisibility() != View.GONE)
        {
            progressIndeterminate.setVisibility(View.GONE);
        }
    }

    public static void showProgressFor(ViewSearchResultsActivity activity)
    {
        activity.showProgress();
    }

    public static String getSearchTextFor(ViewSearchResultsActivity activity)
    {
        return activity.searchText;
    }

    public static SearchFilter getSearchParamsFor(ViewSearchResultsActivity activity)
    {
        return activity.searchParams;
    }

    public static BibleReader getManagerFor(ViewSearchResultsActivity activity)
    {
        return activity.manager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if (debug)
        {
            Log.v("ViewSearchResultsActivity", "onCreate()");
        }

        super.onCreate(savedInstanceState);

        manager = ReaderFactory.createReader(this);

        // Must come before setContentView, or the platform throws; it lets
        // setProgressBarIndeterminateVisibility in showProgress and hideProgress take effect.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.activity_viewsearchresult);

        titleBar = (StandardTitleBarWidget) findViewById(R.id.title_container);
        titleBar.setTitle(R.string.title_searchResult);

        Intent launchIntent = getIntent();
        Bundle extras = launchIntent.getExtras();
        String action = launchIntent.getAction();

        if (ViewSearchResultsActivity.ACTION_VIEW_RESULTS.equals(action) && extras != null)
        {
            searchText = extras.getString(ViewSearchResultsActivity.EXTRA_SEARCHTEXT);

            TextView txtSearchTerms = (TextView) findViewById(R.id.txtSearchTerms);
            txtSearchTerms.setText(searchText);

            TextView emptyList = (TextView) findViewById(android.R.id.empty);
            emptyList.setText(R.string.text_noResultsFound);

            // The adapter starts without a cursor; the results arrive in onSearchCompleted.
            adapter = new SearchResultsAdapter(this, this, null);
            setListAdapter(adapter);

            // getInt returns 0 for a missing extra, so an absent option or scope becomes 0 in the
            // filter.
            int matchOption = extras.getInt(ViewSearchResultsActivity.EXTRA_SEARCH_OPTION);
            int scopeOption = extras.getInt(ViewSearchResultsActivity.EXTRA_SEARCH_SCOPE);
            searchParams = new SearchFilter(matchOption, scopeOption);

            // Started only after searchText and searchParams are set; the task is built with this
            // activity, and the started AsyncTask is kept in searchTask.
            searchTask = new SearchResultsTask(this, null).execute();
        }
    }

    @Override
    public void onDestroy()
    {
        if (debug)
        {
            Log.v("ViewSearchResultsActivity", "onDestroy()");
        }

        super.onDestroy();

        if (manager != null)
        {
            manager.close();
            manager = null;
        }

        // Only a RUNNING task is cancelled, and cancel(true) may interrupt its worker thread; a
        // pending or finished task is left alone.
        if ((searchTask != null) && (searchTask.getStatus() == AsyncTask.Status.RUNNING))
        {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        // The location is read from the row view's tag rather than from the adapter, and rows
        // without a tag do nothing when tapped.
        MarkerLocation loc = (MarkerLocation) v.getTag();

        if (loc != null)
        {
            IntentLauncher.openReaderAt(this, loc);
        }
    }
}
