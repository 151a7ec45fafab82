/*
 * Loads the memorizer scriptures for the learn screen on a background thread and hands the cursor
 * to the activity on the main thread. onPreExecute shows progress and hides the page flipper,
 * which MemorizerLearnPageTask makes visible again when it shows a page in place.
 */
package com.pelmelio.android.internal.virtuebible;

import android.os.AsyncTask;
import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.MemorizerLearnActivity;

public class MemorizerLearnLoadTask extends AsyncTask
{

	final MemorizerLearnActivity activity;

	private MemorizerLearnLoadTask(final MemorizerLearnActivity activity)
	{
		this.activity = activity;
	}

	public MemorizerLearnLoadTask(final MemorizerLearnActivity activity, final MemorizerLearnPreviousPageListener marker)
	{
		this(activity);
	}

	protected ScriptureCursor loadInBackground(final Void... params)
	{
		// The store is created on first use here, on the background thread, and kept on the
		// activity for later loads.
		if (MemorizerLearnActivity.getMemorizerStore(activity) == null)
		{
			MemorizerLearnActivity.setMemorizerStore(activity, new MemorizerDatabase(activity));
		}
		return MemorizerLearnActivity.getMemorizerStore(activity).getScriptures();
	}

	protected void applyLoaded(final ScriptureCursor data)
	{
		// the main thread takes over
		MemorizerLearnActivity.onDataLoaded(activity, data);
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
		// The flag passed is true when MemorizerDatabase.hasDatabase reports no database yet.
		MemorizerLearnActivity.showProgress(activity, !MemorizerDatabase.hasDatabase(activity));
		MemorizerLearnActivity.getPageFlipper(activity).setVisibility(View.GONE);
	}

}
