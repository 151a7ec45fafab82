/*
 * An empty interface with no methods; IndexedSelectable and SelectableSpan extend it.
 */
package com.pelmelio.android.internal.virtuebible;

public interface Selectable
{
}
