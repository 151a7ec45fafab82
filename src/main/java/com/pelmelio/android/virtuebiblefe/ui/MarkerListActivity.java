/*
 * Builds the groups for the category view of the marker list. It returns one "All" group holding
 * every entry plus one group per category found among the stored entries. Entries are sorted with
 * MarkerEntryComparator before grouping, so each group's children keep that order, and the groups
 * themselves are then sorted by their own natural order.
 */
package com.pelmelio.android.virtuebiblefe.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.BibleReader;
import com.pelmelio.android.internal.virtuebible.MarkerEntryComparator;
import com.pelmelio.android.internal.virtuebible.MarkerGroup;
import com.pelmelio.android.internal.virtuebible.MarkerNoteListActivity;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.data.MarkerCategoryData;
import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MarkerListActivity extends MarkerNoteListActivity {
	private static final boolean verbose = AppConfig.isDebug();
	@Override
	protected List loadMarkers() {
		if(verbose) Log.v("MarkerListActivity", "getGroupData()");
		BibleReader database = this.dataStore;
		List dataSet = markerNotes.getOrm().getMarkerEntries();
		
		List groupData;
		if(dataSet != null && dataSet.size() != 0) {
			Collections.sort(dataSet, new MarkerEntryComparator(this, database));
			Map<Long, MarkerGroup> childrenMap = new HashMap<Long, MarkerGroup>();
			// The All group is keyed -1 and added to the map first, so every entry lands in it.
			long allId = -1;
			MarkerGroup all = new MarkerGroup(allId, getString(R.string.all));
			childrenMap.put(allId, all);
			for(Iterator iterator = dataSet.iterator(); iterator.hasNext();) {
				MarkerEntryData entry = (MarkerEntryData) iterator.next();
				MarkerCategoryData category = entry.getCategory();
				all.children.add(entry);
				long categoryId = category.getId();
				// A category group is created the first time its id is seen, with its title and
				// colour. Example: entries A (category 2), B (category 5) and C (category 2) give
				// All [A, B, C], 2 [A, C] and 5 [B].
				if(!childrenMap.containsKey(categoryId)) {
					childrenMap.put(categoryId, new MarkerGroup(category.getId(), category.getTitle(), category.hasColor(), category.getColor()));
				}
				MarkerGroup groupInfo = childrenMap.get(categoryId);
				groupInfo.children.add(entry);
			}
			
			groupData = new ArrayList(childrenMap.values());
			Collections.sort(groupData);
		}
		else {
			// A null or empty result yields an empty group list, which lets the empty view show.
			groupData = new ArrayList();
		}
		return groupData;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the inherited list's empty view is a TextView and replaces its text with the
		// no-markers message.
		TextView textView = (TextView)getExpandableListView().getEmptyView();
		textView.setText(R.string.text_noMarkers);
	}
}
