/*
 * Calls IntentLauncher.startAddMarker with the current verse selection and 0. Unlike the share and
 * memorizer listeners, it does not check book availability first.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

public class VerseOpenClickListener implements View.OnClickListener {
  final ReadBibleActivity readBibleActivity;
  final Activity activity;

  public VerseOpenClickListener(ReadBibleActivity readBibleActivity, Activity a) {
    this.readBibleActivity = readBibleActivity;
    this.activity = a;
  }

  public void onClick(View v) {
    MarkerLocation marker = ReadBibleActivity.buildVerseSelection(readBibleActivity);
    IntentLauncher.startAddMarker(activity, marker, 0);
  }

}
