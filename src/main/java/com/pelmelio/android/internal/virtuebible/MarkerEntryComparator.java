package com.pelmelio.android.internal.virtuebible;

import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.ui.MarkerListActivity;

import java.util.Comparator;

public class MarkerEntryComparator implements Comparator {
	final MarkerListActivity activity;
	final BibleReader reader;
	
	public MarkerEntryComparator(MarkerListActivity activity, BibleReader reader) {
		this.activity = activity;
		this.reader = reader;
	}
	
	/**
	 * Orders entries by their titles as built from reader. Both titles must be non-null, and
	 * the ordering is case-sensitive, as String.compareTo is.
	 */
	public int compareEntries(MarkerEntryData md1, MarkerEntryData md2) {
		String title1 = md1.getTitle(reader);
		String title2 = md2.getTitle(reader);
		return title1.compareTo(title2);
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareEntries(
				(MarkerEntryData) lhs,
				(MarkerEntryData) rhs);
	}
}
