/*
 * Holds a fixed array of the framework name, id and tag attribute ids, in that order.
 */
package com.pelmelio.android.internal.virtuebible;

class StyleableAttrs
{
	public static final int[]	attributes	= new int[] { android.R.attr.name, android.R.attr.id, android.R.attr.tag };
}
