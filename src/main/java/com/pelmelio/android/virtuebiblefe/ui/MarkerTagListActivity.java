/*
 * Builds the groups for the tag view of the marker list. Entries are sorted with
 * MarkerEntryReferenceComparator before grouping, so each group's children keep that order. An
 * entry with several tags appears in every matching tag group, and an entry with no tags goes into
 * one group with id -1 named by the localized untag text. The groups are then sorted by their own
 * natural order.
 */
package com.pelmelio.android.virtuebiblefe.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.BibleReader;
import com.pelmelio.android.internal.virtuebible.MarkerEntryReferenceComparator;
import com.pelmelio.android.internal.virtuebible.MarkerGroup;
import com.pelmelio.android.internal.virtuebible.MarkerNoteListActivity;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MarkerTagListActivity extends MarkerNoteListActivity {
	private static final boolean verbose = AppConfig.isDebug();
	@Override
	protected List loadMarkers() {
		if(verbose) Log.v("MarkerTagListActivity", "getGroupData()");
    	BibleReader database = this.dataStore;
    	List dataSet = markerNotes.getOrm().getMarkerEntries();
    	
    	List groupData;
		// Only a null result short-cuts to an empty list; an empty list runs the loop and also
		// yields no groups.
		if(dataSet == null) {
	    	groupData = new ArrayList();
		} else {
	    	Collections.sort(dataSet, new MarkerEntryReferenceComparator(this, database));
	    	Map<String, MarkerGroup> childrenMap = new HashMap<String, MarkerGroup>();
	    	String untagKey = getString(R.string.text_untag);
	    	for(Iterator iterator = dataSet.iterator(); iterator.hasNext();) {
	    		MarkerEntryData entry = (MarkerEntryData) iterator.next();
	    		final String[] tags = entry.getTags();
	    		// Example: tags {"faith", "hope"} add the entry to both groups, while null or {}
	    		// adds it to the untagged group. A tag whose text equals the untag string shares
	    		// that same map entry.
	    		if(tags == null || tags.length == 0) {
	    			if(!childrenMap.containsKey(untagKey)) {
	    				childrenMap.put(untagKey, new MarkerGroup(-1, untagKey));
	    			}
	    			MarkerGroup groupInfo = childrenMap.get(untagKey);
					groupInfo.children.add(entry);
	    		} else {
	    			for(String tag : tags) {
	    				if(!childrenMap.containsKey(tag)) {
	    					childrenMap.put(tag, new MarkerGroup(tag));
	    				}
	    				MarkerGroup groupInfo = childrenMap.get(tag);
						groupInfo.children.add(entry);
	    			}
	    		}
	    	}
	    	groupData = new ArrayList(childrenMap.values());
	    	Collections.sort(groupData);
	    }
		return groupData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = (TextView)getExpandableListView().getEmptyView();
		// Assumes the inherited list's empty view is a TextView and shows the no-tags message in
		// it.
		textView.setText(R.string.text_noTags);
	}
}
