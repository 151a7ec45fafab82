/*
 * Open-reference button handler for the text note dialog. It reads the note last stored in the
 * activity's dialogState, opens the reader at that note's location and dismisses the dialog.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;

import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;

class NoteDialogOpenReferenceListener implements DialogInterface.OnClickListener {
	final MarkerNoteListActivity activity;
	
	NoteDialogOpenReferenceListener(MarkerNoteListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		MarkerEntryData data = (MarkerEntryData) activity.dialogState.get("key.dialog.state.selectednote");

		IntentLauncher.openReaderAt(activity, data.getLocation());
		dialog.dismiss();
	}
}
