package com.pelmelio.android.internal.virtuebible;

import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.ui.MarkerListActivity;

import java.util.Comparator;

public class MarkerEntryComparator implements Comparator {
	final MarkerListActivity activity;
	final BibleReader sortField;
	
	public MarkerEntryComparator(MarkerListActivity activity, BibleReader sortField) {
		this.activity = activity;
		this.sortField = sortField;
	}
	
	/**
	 * Orders entries by their titles as built from sortField. Both titles must be non-null, and
	 * the ordering is case-sensitive, as String.compareTo is.
	 */
	public int compareEntries(MarkerEntryData md1, MarkerEntryData md2) {
		String title1 = md1.getTitle(sortField);
		String title2 = md2.getTitle(sortField);
		return title1.compareTo(title2);
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareEntries(
				(MarkerEntryData) lhs,
				(MarkerEntryData) rhs);
	}
}
