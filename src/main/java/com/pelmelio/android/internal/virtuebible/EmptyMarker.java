/*
 * Declares no members, so implementing it only marks a type.
 */
package com.pelmelio.android.internal.virtuebible;

public interface EmptyMarker {
}
