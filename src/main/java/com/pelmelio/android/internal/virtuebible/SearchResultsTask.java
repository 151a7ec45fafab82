/*
 * Runs a verse search off the UI thread for a ViewSearchResultsActivity. onPreExecute shows
 * progress and marks the adapter as loading. doInBackground asks the activity's manager to search
 * its current text and parameters. onPostExecute clears the loading flag, hands the cursor to the
 * activity and hides progress.
 */
package com.pelmelio.android.internal.virtuebible;

import android.database.Cursor;
import android.os.AsyncTask;

import com.pelmelio.android.virtuebiblefe.ui.ViewSearchResultsActivity;

public class SearchResultsTask extends AsyncTask<Void, Void, Cursor> {
    final ViewSearchResultsActivity activity;

    private SearchResultsTask(ViewSearchResultsActivity activity) {
        this.activity = activity;
    }

    // The second argument only selects this overload.
    public SearchResultsTask(ViewSearchResultsActivity activity, SyntheticTag marker) {
        this(activity);
    }


    public Cursor loadResults(Void... params) {
        return ViewSearchResultsActivity.getManagerFor(activity).search(ViewSearchResultsActivity.getSearchTextFor(activity),
                ViewSearchResultsActivity.getSearchParamsFor(activity));
    }

    public void applyResults(Cursor result) {
        // Loading is cleared before the cursor is delivered so the adapter reports true emptiness
        // once results are in; a null adapter is skipped.
        if (ViewSearchResultsActivity.getAdapterFor(activity) != null)
            ViewSearchResultsActivity.getAdapterFor(activity).setLoading(false);
        ViewSearchResultsActivity.deliverSearchResults(activity, result);
        ViewSearchResultsActivity.hideProgressFor(activity);
    }

    @Override
    public Cursor doInBackground(Void... params) {
        return loadResults(params);
    }

    @Override
    public void onPostExecute(Cursor result) {
        applyResults(result);
    }

    @Override
    public void onPreExecute() {
        ViewSearchResultsActivity.showProgressFor(activity);
        if (ViewSearchResultsActivity.getAdapterFor(activity) != null)
            ViewSearchResultsActivity.getAdapterFor(activity).setLoading(true);
    }


}
