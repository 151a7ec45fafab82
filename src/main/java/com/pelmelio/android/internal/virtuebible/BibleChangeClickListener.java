/*
 * Forwards a click to the owner's bibleChangedListener, read at click time so a listener set later
 * still receives it; with none set the click does nothing.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;

/*package*/ class BibleChangeClickListener implements View.OnClickListener {
    final TitleBarWidget owner;

    BibleChangeClickListener(TitleBarWidget owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        BibleChangedListener listener = owner.bibleChangedListener;
        if (listener != null) {
            listener.onBibleChanged();
        }
    }
}
