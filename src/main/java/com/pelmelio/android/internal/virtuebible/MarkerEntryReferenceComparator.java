/*
 * Sorts marker entries by comparing the reference strings that each entry's location formats
 * through the BibleReader given at construction.
 */
package com.pelmelio.android.internal.virtuebible;

import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.ui.MarkerTagListActivity;

import java.util.Comparator;

/**
 * Orders marker entries by the reference each builds with the given BibleReader.
 */
public class MarkerEntryReferenceComparator implements Comparator
{
	public MarkerEntryReferenceComparator(final MarkerTagListActivity activity, final BibleReader bibleData)
	{
		this.activity = activity;
		this.textFormatter = bibleData;
	}

	final MarkerTagListActivity activity;
	/**
	 * Used to format both entries on every comparison, so each compare call formats two references
	 * and nothing is cached.
	 */
	final BibleReader textFormatter;

	public int compareByKey(final MarkerEntryData entry1, final MarkerEntryData entry2)
	{
		// String.compareTo orders by character codes, not by book or verse number.
		return entry1.getReference(textFormatter).compareTo(entry2.getReference(textFormatter));
	}

	@Override
	public int compare(final Object lhs, final Object rhs)
	{
		// Raw Comparator: any element that is not a MarkerEntryData throws ClassCastException.
		return compareByKey((MarkerEntryData) lhs, (MarkerEntryData) rhs);
	}
}
