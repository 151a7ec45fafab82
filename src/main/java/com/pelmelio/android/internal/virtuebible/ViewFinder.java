/*
 * Single-method lookup that maps an int to a View.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;

public interface ViewFinder {
    View findView(int i);
}
