/*
 * Handles a click on the title bar's search control: shows the owner widget's progress, then asks
 * IntentLauncher to open search with the widget's context.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;

/*package*/ class OpenSearchClickListener implements View.OnClickListener {
    final TitleBarWidget owner;

    OpenSearchClickListener(TitleBarWidget owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Progress is shown before search opens and is not hidden here.
        owner.showProgress();
        IntentLauncher.openSearch(owner.getContext());

    }
}
