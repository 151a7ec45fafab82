/*
 * Opens the note editor for the marker kept in the reader's dialog state under
 * "key.dialog.state.marker", passing the marker's id and 2.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

import java.util.Map;

public class MarkerDialogNullCheckListener implements DialogInterface.OnClickListener {
  final ReadBibleActivity readBibleActivity;
  final Activity activity;

  public MarkerDialogNullCheckListener(ReadBibleActivity readBibleActivity, Activity a) {
    this.readBibleActivity = readBibleActivity;
    this.activity = a;
  }

  public void onClick(DialogInterface dialog, int which) {
    Map state = ReadBibleActivity.getDialogState(readBibleActivity);
    MarkerEntryData data = (MarkerEntryData) state.get("key.dialog.state.marker");
    // With no marker in the state, the click does nothing and the dialog stays open. Otherwise the
    // dialog is dismissed before the editor starts.
    if (data != null) {
      dialog.dismiss();
      IntentLauncher.startEditMarkerNote(activity, data.getId(),
        2);
    }
  }
}
