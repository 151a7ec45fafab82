/*
 * Callback with no arguments, fired when the title bar's title view is clicked.
 */
package com.pelmelio.android.internal.virtuebible;

public interface BibleChangedListener {
    public void onBibleChanged();
}
