/*
 * Remembers the tapped dialog item by storing itemList's element at that index under "SELECTED" in
 * the map passed in, where ConfirmSelectionClickListener reads it. Each tap replaces the previous
 * choice.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;

import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

import java.util.HashMap;
import java.util.List;

public class SelectItemClickListener implements DialogInterface.OnClickListener {
  final ReadBibleActivity readBibleActivity;
  final HashMap selectionMap;
  final List itemList;

  public SelectItemClickListener(ReadBibleActivity readBibleActivity, HashMap selectionMap, List itemList) {
    this.readBibleActivity = readBibleActivity;
    this.selectionMap = selectionMap;
    this.itemList = itemList;
  }

  public void onClick(DialogInterface dialog, int which) {
    this.selectionMap.put("SELECTED", itemList.get(which));
  }

}
