/*
 * Opens a marker's voice note Uri with ACTION_VIEW, letting the system pick the app that handles
 * it. The marker comes from the reader's dialog state under "key.dialog.state.marker". Dialog 8 is
 * dismissed, and the viewer is started for a result with request code 3.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.data.MarkerVoiceData;
import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

import java.util.Map;

public class OpenVoiceUriClickListener implements View.OnClickListener {
  final ReadBibleActivity readBibleActivity;
  final Activity activity;

  public OpenVoiceUriClickListener(ReadBibleActivity readBibleActivity, Activity a) {
    this.readBibleActivity = readBibleActivity;
    this.activity = a;
  }

  public void onClick(View v) {
    Map state = ReadBibleActivity.getDialogState(readBibleActivity);
    MarkerEntryData data = (MarkerEntryData) state.get("key.dialog.state.marker");
    // If the marker, its voice data or its Uri is missing, the click ends silently and the dialog
    // stays open.
    if (data == null) {
      return;
    }
    MarkerVoiceData vnote = data.getVoiceData();
    if (vnote == null) {
      return;
    }
    if (vnote.getUri() == null) {
      return;
    }
    Uri uri = vnote.getUri();
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(uri);
    activity.dismissDialog(8);
    activity.startActivityForResult(i, 3);
  }
}
