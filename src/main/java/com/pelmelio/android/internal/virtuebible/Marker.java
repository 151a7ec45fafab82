/*
 * An empty interface: it declares no methods, so implementing it adds no behaviour.
 */
package com.pelmelio.android.internal.virtuebible;

public interface Marker
{
}
