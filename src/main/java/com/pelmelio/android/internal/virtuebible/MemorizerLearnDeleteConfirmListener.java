/*
 * Handles the confirm button of the memorizer learn screen's delete dialog: deletes the current
 * verse from the memorizer store and, if a row was removed, shows a toast naming the passage and
 * tells the activity its data changed.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;
import android.widget.Toast;

import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.MemorizerLearnActivity;

public class MemorizerLearnDeleteConfirmListener implements DialogInterface.OnClickListener
{

	final MemorizerLearnActivity activity;

	public MemorizerLearnDeleteConfirmListener(final MemorizerLearnActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		int count = MemorizerLearnActivity.getMemorizerStore(activity).deleteScripture(MemorizerLearnActivity.getCurrentItem(activity).id);
		// When no row is deleted, nothing is shown and the activity is not told to reload.
		if (count > 0)
		{
			Toast.makeText(activity, 
					activity.getString(R.string.format_memorizerVerseDeleted,
							MemorizerLearnActivity.getCurrentItem(activity)
							.passage
							.format(MemorizerLearnActivity.getDatabaseHelper(activity))),
							Toast.LENGTH_SHORT).show();
			MemorizerLearnActivity.onDataChanged(activity);
		}
	}

}
