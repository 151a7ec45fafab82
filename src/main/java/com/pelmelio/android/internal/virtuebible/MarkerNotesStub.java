/*
 * Declares an empty package-private class with no fields or behavior.
 */
package com.pelmelio.android.internal.virtuebible;

class MarkerNotesStub {
   MarkerNotesStub() {
   }
}
