/*
 * Dismisses the dialog and opens the note editor for the MarkerEntryData held in the reader's
 * dialog state under "key.dialog.state.marker", passing its id and 2.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

import java.util.Map;

public class MarkerDialogPositiveListener implements DialogInterface.OnClickListener {
  final ReadBibleActivity readBibleActivity;
  final Activity activity;

  public MarkerDialogPositiveListener(ReadBibleActivity readBibleActivity, Activity a) {
    this.readBibleActivity = readBibleActivity;
    this.activity = a;
  }

  public void onClick(DialogInterface dialog, int which) {
    Map state = ReadBibleActivity.getDialogState(readBibleActivity);
    MarkerEntryData data = (MarkerEntryData) state.get("key.dialog.state.marker");
    // When no marker is stored, the early return leaves the dialog open and starts nothing.
    if (data == null) {
      return;
    }
    dialog.dismiss();
    IntentLauncher.startEditMarkerNote(activity, data.getId(),
      2);
  }

}
