/*
 * Confirmation-dialog handler that deletes the given marker note by id through the activity's
 * MarkerNotesManager. It then reloads the list adapter so the entry disappears from the expandable
 * list.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;

import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;

class DeleteMarkerClickListener implements DialogInterface.OnClickListener {
	final MarkerNoteListActivity activity;
	final MarkerEntryData marker;
	
	DeleteMarkerClickListener(MarkerNoteListActivity activity, MarkerEntryData marker) {
		this.activity = activity;
		this.marker = marker;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.markerNotes.deleteMarkerNote(marker.getId());
		activity.listAdapter.reload();
	}
}
