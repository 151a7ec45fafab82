/*
 * Expandable-list adapter that shows the activity's marker groups as header rows with a child
 * count and an optional color box. Their MarkerEntryData children appear as rows with an icon, a
 * title and a date line. Data comes from activity.loadMarkers at construction and on each reload,
 * and a reload invalidates the whole list. Rows are built once, keep a holder in their view tag,
 * and are rebound on recycling. Group and child ids are their positions.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.data.MarkerCategoryData;
import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;

import java.text.DateFormat;
import java.util.List;

public class MarkerNoteListAdapter extends BaseExpandableListAdapter {
	final MarkerNoteListActivity activity;
	/**
	 * Replaced as a whole on reload; this class never edits it in place.
	 */
	private List groups;
	private final Context context;

	public MarkerNoteListAdapter(MarkerNoteListActivity activity, Context context) {
		this.activity = activity;
		this.groups = activity.loadMarkers();
		this.context = context;
	}
	
	/**
	 * The PaintDrawable is kept in the holder so getGroupView can recolor the box later without
	 * replacing it. A hidden box starts with color 0.
	 */
	public View createGroupRowView(boolean showColorBox, int colorBoxColor) {
		LayoutInflater inflater = LayoutInflater.from(context);
		
		View root = inflater.inflate(R.layout.textview_with_colorbox, null);

		TextView tvw = (TextView) root.findViewById(R.id.text1);
		ListRowDrawable bg = new ListRowDrawable(context);
		tvw.setBackgroundDrawable(bg);
		// Left padding is indentPx, for example 54 px at density 1.5; the other sides are 5 px.
		tvw.setPadding(MarkerNoteListActivity.indentPx, 5, 5, 5);
		
		ImageView iv = (ImageView) root.findViewById(R.id.colorBox);
		iv.setVisibility((showColorBox ? View.VISIBLE : View.GONE));
		PaintDrawable d = new PaintDrawable((showColorBox ? colorBoxColor : 0));
		iv.setBackgroundDrawable(d);
		
		MarkerNoteListItemHolder mholder = new MarkerNoteListItemHolder(this);
		mholder.titleView = tvw;
		mholder.colorBoxView = iv;
		mholder.colorBoxDrawable = d;
		root.setTag(mholder);
		
		return root;
	}

	public void reload() {
		groups = activity.loadMarkers();
		// Invalidating tells the list that its old data is no longer valid, so every row is
		// rebuilt from the new groups.
		notifyDataSetInvalidated();
	}
	
	public MarkerNoteListItemView createChildRowView(boolean showColorBox, int colorBoxColor) {
		MarkerNoteListItemView view = new MarkerNoteListItemView(context,
				false, 0,
				showColorBox, colorBoxColor);
		
		// Starts at color 0. getChildView sets the even or odd row color on every bind.
		HighlightDrawable bg = new HighlightDrawable(0);
		
		view.setBackgroundDrawable(bg);
		
		TextView titleView = view.getText1();
		titleView.setTextAppearance(context, android.R.style.TextAppearance_Medium_Inverse);
		TextView dateView = view.getText2();
		dateView.setTextAppearance(context, android.R.style.TextAppearance_Small_Inverse);

		// getChildView casts the tag back to ChildViewHolder, so child rows must carry this type.
		ChildViewHolder holder = new ChildViewHolder(this);
		holder.titleView = titleView;
		holder.dateText = dateView;
		holder.iconView = view.getImageView();
		
		view.setTag(holder);
		
		view.setPadding(15, 0, 0, 0);

		return view;
	}
	
	// return the child at position (groupPosition, childPosition)
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		MarkerGroup group = (MarkerGroup) groups.get(groupPosition);
		List children = group.children;
		
		// Returns null, rather than throwing, when the group has no list or childPosition is at or
		// past its size.
		if (children == null || children.size() <= childPosition) {
			return null;
		}
		
		return children.get(childPosition);
	}

	// return the child ID for the child at position (groupPosition, childPosition)
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the position within the group: the third child has id 2.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		MarkerEntryData child = (MarkerEntryData) getChild(groupPosition, childPosition);

		if (child == null) return null;

		MarkerCategoryData cat = child.getCategory();
		MarkerNoteListItemView itemView;

		// New rows get the category color when built. Recycled rows are recolored so they don't
		// keep the previous entry's box.
		if (convertView == null) {
			itemView = createChildRowView(cat.hasColor(), cat.getColor());
		} else {
			itemView = (MarkerNoteListItemView) convertView;
			itemView.setColorBoxHighlight(cat.hasColor(), cat.getColor());
		}

		// The cast relies on createChildRowView having set a HighlightDrawable. Child 0 gets
		// listRowEven, child 1 listRowOdd, and so on.
		HighlightDrawable bg = (HighlightDrawable) itemView.getBackground();
		// Alternate the row bg colors.
		bg.setColor(this.context.getResources().getColor((childPosition % 2 == 0 ? R.color.listRowEven : R.color.listRowOdd)));

		BibleReader reader = activity.dataStore;
		
		ChildViewHolder holder = (ChildViewHolder) itemView.getTag();

		// A new formatter on each bind, in short date and short time style.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		String timeText = df.format(child.getLastModified());
		// When the entry has its own title, the date line gains the formatted reference in front,
		// for example John 3:16 [time].
		if (!TextUtils.isEmpty(child.getTitle())) {
			timeText = String.format("%s [%s]", child.getLocation().format(reader), timeText);
		}
		
		switch (child.getType()) {
		case 1: // text note
			holder.iconView.setImageResource(R.drawable.ic_notes);
			break;
			
		case 2: // voice note
			holder.iconView.setImageResource(R.drawable.ic_voicenote);
			break;
			
		default:
			holder.iconView.setImageResource(R.drawable.ic_bookmark);
			break;
		}

		holder.titleView.setText(child.getTitle(reader));
		if (TextUtils.isEmpty(timeText)) {
			holder.dateText.setVisibility(View.GONE);
		} else {
			holder.dateText.setText(timeText);
			// Visibility is set again because a recycled row may have been hidden.
			holder.dateText.setVisibility(View.VISIBLE);
		}
		
		return itemView;
	}

	// return the number of children in group
	@Override
	public int getChildrenCount(int groupPosition) {
		MarkerGroup group = (MarkerGroup) groups.get(groupPosition);
		List children = group.children;
		// A null children list counts as zero children.
		return (children == null ? 0 : children.size());
	}

	// return the group that corresponds to the specified group position
	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	// return the number of groups
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	// return the ID for the group at groupPosition
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// called at runtime.  Return the view that should be used for the group specified
	// at the parameter groupPosition.
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		MarkerGroup data = (MarkerGroup)getGroup(groupPosition);

		View root = convertView;
		
		if (root == null) {
			// New rows take this group's marker settings. Recycled rows keep their drawable, and
			// the code below rebinds text and box.
			root = createGroupRowView(data.marked, data.markerColor);
		}
		
		MarkerNoteListItemHolder holder = (MarkerNoteListItemHolder) root.getTag();
		
		int numChildren = getChildrenCount(groupPosition);
		// For example, a group titled Notes with 3 children reads "Notes (3)".
		holder.titleView.setText(String.format("%s (%d)", data.title, numChildren));
		if (!data.marked) {
			holder.colorBoxView.setVisibility(View.GONE);
		} else {
			// The color changes on the existing drawable's paint, so invalidateSelf is needed for
			// the new color to be drawn.
			holder.colorBoxDrawable.getPaint().setColor(data.markerColor);
			holder.colorBoxDrawable.invalidateSelf();
			
			holder.colorBoxView.setVisibility(View.VISIBLE);
		}
		
		return root;
	}

	// return true if this Adapter is a stable adapter.
	@Override
	public boolean hasStableIds() {
		return true;
	}

	// return true if the child specified by (groupPosition, childPosition) is selectable.
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
