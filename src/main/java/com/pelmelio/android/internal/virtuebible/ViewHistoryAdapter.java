/*
 * Lists markers held by the MarkerRegistry singleton, one formatted reference per row, reading
 * count and items from the registry on every call rather than copying them. refresh empties the
 * registry and notifies observers, so the list redraws from whatever the registry holds
 * afterwards.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelmelio.android.virtuebiblefe.ui.ViewHistoryActivity;

public class ViewHistoryAdapter extends BaseAdapter {
  final ViewHistoryActivity viewHistoryActivity;
  private final Context context;

  public ViewHistoryAdapter(ViewHistoryActivity viewHistoryActivity, Context context) {
    super();
    this.viewHistoryActivity = viewHistoryActivity;
    this.context = context;
  }

  public void refresh() {
    MarkerRegistry.getInstance().clear();
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return MarkerRegistry.getInstance().getMarkerCount();
  }

  @Override
  public Object getItem(int position) {
    return MarkerRegistry.getInstance().getMarker(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    MarkerNoteListItemView itemView = null;

    // Only a new item view gets text2 hidden; a recycled view is cast back and reused with text2
    // left as it was.
    if (convertView == null) {
      itemView = new MarkerNoteListItemView(context);
      itemView.getText2().setVisibility(View.GONE);
    } else {
      itemView = (MarkerNoteListItemView) convertView;
    }
    MarkerLocation data = MarkerRegistry.getInstance().getMarker(position);
    itemView.getText1().setText(data.format(ViewHistoryActivity.getManagerFor(viewHistoryActivity)));
    return itemView;
  }

}
