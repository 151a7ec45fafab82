/*
 * A Selectable that also reports an integer position through getIndex.
 */
package com.pelmelio.android.internal.virtuebible;

public interface IndexedSelectable extends Selectable
{
	int getIndex();
}
