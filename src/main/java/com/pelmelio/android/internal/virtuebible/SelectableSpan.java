/*
 * An empty subtype of Selectable, implemented by MarkerImageSpan, that adds no methods.
 */
package com.pelmelio.android.internal.virtuebible;

public interface SelectableSpan extends Selectable
{
}
