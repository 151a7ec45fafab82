/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pelmelio.android.internal.virtuebible;

class PlaceholderHolder
{

}
