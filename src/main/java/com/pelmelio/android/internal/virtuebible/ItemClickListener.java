/*
 * Wraps a quick-action row's own listener: a tap runs that listener if there is one, then asks the
 * popup to dismiss itself.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final QuickActionPopup owner;
    final View.OnClickListener original;

    ItemClickListener(QuickActionPopup owner, View.OnClickListener clickListener) {
        this.owner = owner;
        this.original = clickListener;
    }

    @Override
    public void onClick(View view) {
        if (original != null)
            original.onClick(view);
        this.owner.dismiss();
    }
}
