/*
 * Clears the reader's chapter-loading flag when the popup window closes; LoadPassageTask sets and
 * clears that same flag while a chapter loads.
 */
package com.pelmelio.android.internal.virtuebible;

import android.widget.PopupWindow;

import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

public class ResetPopupDismissListener implements PopupWindow.OnDismissListener {
  final ReadBibleActivity readBibleActivity;

  public ResetPopupDismissListener(ReadBibleActivity readBibleActivity) {
    this.readBibleActivity = readBibleActivity;
  }

  public void onDismiss() {
    ReadBibleActivity.setChapterLoading(readBibleActivity, false);
  }
}
