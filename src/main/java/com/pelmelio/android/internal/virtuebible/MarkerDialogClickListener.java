/*
 * Opens the note editor for the marker stored in the reader's dialog state under
 * "key.dialog.state.marker", dismissing the dialog first.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

import java.util.Map;

public class MarkerDialogClickListener implements DialogInterface.OnClickListener {
  final ReadBibleActivity readBibleActivity;
  final Activity activity;

  public MarkerDialogClickListener(ReadBibleActivity readBibleActivity, Activity a) {
    this.readBibleActivity = readBibleActivity;
    this.activity = a;
  }

  public void onClick(DialogInterface dialog, int which) {
    Map state = ReadBibleActivity.getDialogState(readBibleActivity);
    // The state must hold a MarkerEntryData at this point, because data is used without a null
    // check. The editor is then started with its id and 2.
    MarkerEntryData data = (MarkerEntryData) state.get("key.dialog.state.marker");
    dialog.dismiss();
    IntentLauncher.startEditMarkerNote(activity, data.getId(),
      2);
  }
}
