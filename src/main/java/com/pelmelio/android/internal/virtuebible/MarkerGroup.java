/*
 * Data for one group row in the marker list: a title, an id, an optional color marker and a
 * mutable list of children. Groups whose ids are both positive sort by title. Otherwise they sort
 * by the difference of their ids.
 */
package com.pelmelio.android.internal.virtuebible;

import java.util.ArrayList;
import java.util.List;

/*
 * Group of marker entries in the Markers list view.  MarkerGroup organizes
 * MarkerEntryData objects as its children.
 */
public class MarkerGroup implements Comparable {
	int markerColor = 0;
	String title;
	long id;
	boolean marked;
	public List children;

	public MarkerGroup(String title) {
		this(1, title);
	}

	public MarkerGroup(long id, String title) {
		this(id, title, false, 0);
	}

	public MarkerGroup(long id, String title, boolean marked, int markerColor) {
		this.id = id;
		this.title = title;
		this.marked = marked;
		this.markerColor = markerColor;

		this.children = new ArrayList();
	}

	public int compareToGroup(MarkerGroup that) {
		if (this.id > 0 && that.id > 0) {
			return this.title.compareTo(that.title);
		}

		// Example: ids 0 and 5 give -5, so the group with id 0 comes first.
		return (int)(this.id - that.id);
	}

	public int compareTo(Object that) {
		return this.compareToGroup((MarkerGroup)that);
	}
}
