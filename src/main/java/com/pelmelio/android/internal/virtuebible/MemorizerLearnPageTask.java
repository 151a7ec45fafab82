/*
 * Renders the current memorizer passage on a background thread and shows it in the learn screen's
 * page flipper. onPreExecute, on the main thread, reads the record at the activity's cursor
 * position and makes it the current item. renderPage then reads that item's verses, and showPage
 * puts the passage title and text into a page chosen by direction before telling the activity the
 * item changed and hiding progress.
 */
package com.pelmelio.android.internal.virtuebible;

import android.os.AsyncTask;
import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.MemorizerLearnActivity;
import com.pelmelio.android.virtuebiblefe.ui.widget.BiblePageFlipperView;
import com.pelmelio.android.virtuebiblefe.ui.widget.BiblePageView;

public class MemorizerLearnPageTask extends AsyncTask
{
	final MemorizerLearnActivity activity;
	private final int direction;


	public MemorizerLearnPageTask(final MemorizerLearnActivity activity, final int direction)
	{
		this.activity = activity;
		this.direction = direction;
	}
	protected CharSequence renderPage(final Void... params)
	{
		MarkerLocation location = MemorizerLearnActivity.getCurrentItem(activity).passage;
		BibleReader formatter = MemorizerLearnActivity.getDatabaseHelper(activity);
		// The last verse is the location plus its delta; a passage at 16 with a delta of 2 reads
		// 16 through 18, matching the end minus start delta built in
		// MemorizerVerseRecord.fromCursor.
		return formatter.readVerses(location.getBook(),
				location.getChapter(),
				location.getLocation(),
				location.getLocation() + location.getDelta(),
				MemorizerLearnActivity.getBibleRepository(activity));
	}

	/**
	 * Display the newly rendered chapter text.
	 * 
	 * @param content the rendered content to display
	 */
	protected void showPage(final CharSequence content)
	{
		String title = MemorizerLearnActivity.getCurrentItem(activity).passage.format(MemorizerLearnActivity.getDatabaseHelper(activity));
		BiblePageFlipperView flipper = MemorizerLearnActivity.getPageFlipper(activity);
		// A direction other than 0, 1 or 2 shows no page, but the item-changed call and
		// hideProgress still run.
		switch (direction)
		{
			case 0: // load the page in the current view
			{
				BiblePageView view = flipper.getCurrentPage();
				view.getHeaderTextView().setText(title);
				view.showContent(content);
				// MemorizerLearnLoadTask hides the flipper before loading, so the first page shown
				// in place makes it visible again.
				if (flipper.getVisibility() == View.GONE)
				{
					flipper.setVisibility(View.VISIBLE);
				}
				break;
			}
			case 1: // load the next page into the alternate view
			{
				BiblePageView view = flipper.getAlternatePage();
				view.getHeaderTextView().setText(title);
				view.showContent(content);
				flipper.showNext();
				break;
			}
			case 2: // load the previous page into the alternate view
			{
				BiblePageView view = flipper.getAlternatePage();
				view.getHeaderTextView().setText(title);
				view.showContent(content);
				flipper.showPrevious();
				break;
			}
		}
		// update the current article (item)
		MemorizerLearnActivity.onCurrentItemChanged(activity);
		MemorizerLearnActivity.hideProgress(activity);
	}

	@Override
	protected Object doInBackground(final Object[] params)
	{
		return renderPage((Void[]) params);
	}

	@Override
	protected void onPostExecute(final Object result)
	{
		showPage((CharSequence) result);
	}

	@Override
	protected void onPreExecute()
	{
		MemorizerLearnActivity.showProgress(activity, false);
		ScriptureCursor cursor = MemorizerLearnActivity.getCursor(activity);
		// This runs before doInBackground, so renderPage sees the record at the cursor's current
		// position.
		MemorizerVerseRecord record = MemorizerVerseRecord.fromCursor(cursor);
		MemorizerLearnActivity.setCurrentItem(activity, record);
	}
}
