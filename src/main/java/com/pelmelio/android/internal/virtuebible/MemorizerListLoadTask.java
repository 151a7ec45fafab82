/*
 * Loads the memorizer scriptures for the list screen on a background thread, creating the store on
 * first use, and passes the cursor to the activity's onDataLoaded on the main thread after
 * showProgress has run.
 */
package com.pelmelio.android.internal.virtuebible;

import android.os.AsyncTask;

import com.pelmelio.android.virtuebiblefe.ui.MemorizerListActivity;

public class MemorizerListLoadTask extends AsyncTask
{
	final MemorizerListActivity activity;

	private MemorizerListLoadTask(final MemorizerListActivity activity)
	{
		this.activity = activity;
	}

	public MemorizerListLoadTask(final MemorizerListActivity activity, final MemorizerListTaskMarker marker)
	{
		this(activity);
	}

	protected ScriptureCursor loadInBackground(final Void... params)
	{
		// A store created here is kept on the activity, so later loads reuse it.
		if (MemorizerListActivity.getMemorizerStore(activity) == null)
		{
			MemorizerListActivity.setMemorizerStore(activity, new MemorizerDatabase(activity));
		}
		return MemorizerListActivity.getMemorizerStore(activity).getScriptures();
	}

	protected void applyLoaded(final ScriptureCursor data)
	{
		// the main thread takes over
		MemorizerListActivity.onDataLoaded(activity, data);
	}

	@Override
	protected Object doInBackground(final Object[] params)
	{
		return loadInBackground((Void[]) params);
	}

	@Override
	protected void onPostExecute(final Object result)
	{
		applyLoaded((ScriptureCursor) result);
	}

	@Override
	protected void onPreExecute()
	{
		// Runs on the main thread before doInBackground.
		MemorizerListActivity.showProgress(activity);
	}
}
