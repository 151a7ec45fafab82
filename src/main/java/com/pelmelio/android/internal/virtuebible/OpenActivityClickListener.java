/*
 * Click handler that starts the add-category screen with request code 1000. The owner view's
 * context must be an Activity.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.view.View;

class OpenActivityClickListener implements View.OnClickListener {
	final MarkerInfoView owner;
	
	OpenActivityClickListener(MarkerInfoView view) {
		this.owner = view;
	}
	
	public void onClick(View v) {
		IntentLauncher.startAddMarkerCategory((Activity) owner.getContext(), 1000);
	}
}
