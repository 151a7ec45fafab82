/*
 * Reacts to a Bible change by showing dialog id 3, the same id RemoveDialogDismissListener removes
 * on dismissal.
 */
package com.pelmelio.android.internal.virtuebible;

import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

public class ShowDialogCallback implements BibleChangedListener {
  final ReadBibleActivity readBibleActivity;

  public ShowDialogCallback(ReadBibleActivity readBibleActivity) {
    this.readBibleActivity = readBibleActivity;
  }

  @Override
  public void onBibleChanged() {
    // version selection dialog
    readBibleActivity.showDialog(3);
  }
}
