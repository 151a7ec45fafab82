/*
 * Declares a final class with no members or behaviour.
 */
package com.pelmelio.android.internal.virtuebible;

public final class EmptyClass {
}
