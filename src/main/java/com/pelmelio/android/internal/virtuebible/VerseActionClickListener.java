/*
 * Hands the current verse selection to ReadBibleActivity.listenTts. When DownloadDescriber reports
 * the current book unavailable, it only shows the Bible dialog and builds no selection.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

public class VerseActionClickListener implements View.OnClickListener {
  final ReadBibleActivity readBibleActivity;

  public VerseActionClickListener(ReadBibleActivity readBibleActivity) {
    this.readBibleActivity = readBibleActivity;
  }

  public void onClick(View v) {
    if (!DownloadDescriber.getInstance().isBookAvailable(ReadBibleActivity.getBook(readBibleActivity))) {
      ReadBibleActivity.showBibleDialog(readBibleActivity);
    } else {
      MarkerLocation marker = ReadBibleActivity.buildVerseSelection(readBibleActivity);
      ReadBibleActivity.listenTts(readBibleActivity, marker);
    }
  }

}
