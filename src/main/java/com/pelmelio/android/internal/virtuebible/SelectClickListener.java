/*
 * Forwards a click to the owner's current selectListener, read at click time, passing the clicked
 * view; with none set the click is ignored.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;

/*package*/ class SelectClickListener implements View.OnClickListener {
    final TitleBarWidget owner;

    SelectClickListener(TitleBarWidget owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.selectListener != null)
            owner.selectListener.onItemSelected(v);
    }
}
