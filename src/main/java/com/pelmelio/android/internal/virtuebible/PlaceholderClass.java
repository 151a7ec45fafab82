/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelmelio.android.internal.virtuebible;

public class PlaceholderClass {
}
