/*
 * Shows or hides the verse text under a marker reference to match the toggle's checked state.
 * Hiding uses GONE, so the text takes no layout space.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

class ReferenceTextToggleListener implements View.OnClickListener
{
	final MarkerInfoView infoView;
	final ToggleButton toggleButton;
	final TextView referenceView;
	
	ReferenceTextToggleListener(MarkerInfoView parent, ToggleButton tbShowDescription, TextView refText) {
		infoView = parent;
		toggleButton = tbShowDescription;
		referenceView = refText;
	}

	public void onClick(View v) {
		final boolean checked = toggleButton.isChecked();
		referenceView.setVisibility(checked ? View.VISIBLE : View.GONE);
	}
}
