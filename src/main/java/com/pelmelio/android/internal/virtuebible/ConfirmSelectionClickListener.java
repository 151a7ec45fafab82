/*
 * Applies the version picked in a selection dialog. It makes the chosen module's name the current
 * Bible database, refreshes the reader's title bar, and reopens the reader at the same book,
 * chapter and offset.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

import java.util.HashMap;

public class ConfirmSelectionClickListener implements DialogInterface.OnClickListener {
  final ReadBibleActivity readBibleActivity;
  final HashMap selectionMap;
  final Activity activity;

  public ConfirmSelectionClickListener(ReadBibleActivity readBibleActivity, HashMap selectionMap, Activity a) {
    this.readBibleActivity = readBibleActivity;
    this.selectionMap = selectionMap;
    this.activity = a;
  }

  public void onClick(DialogInterface dialog, int which) {
    // Expects a ModuleInfo stored under "SELECTED" by SelectItemClickListener.
    Preferences.getBibleDatabasePrefs().setCurrentDatabase(
        ((ModuleInfo) this.selectionMap.get("SELECTED")).getName());
    // The preference is written first so the title bar refresh and the reopened reader both see
    // the new database.
    ReadBibleActivity.getTitleBar(readBibleActivity).refresh();
    IntentLauncher.openReader(activity, ReadBibleActivity.getBook(readBibleActivity),
      ReadBibleActivity.getCurrentChapter(readBibleActivity), 1, ReadBibleActivity.getOffset(readBibleActivity), false);
  }

}
