/*
 * Add-button handler that raises the location's delta by one while baseCount plus delta stays
 * below maxCount. It disables itself at the cap and enables the remove button once delta is
 * positive. With baseCount 3 and maxCount 5, delta 1 becomes 2; since 3 + 2 is not below 5, add
 * disables.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;
import android.widget.Button;

class QuantityIncrementListener implements View.OnClickListener {
	final MarkerInfoView owner;
	final int baseCount;
	final int maxCount;
	final Button removeButton;
	
	QuantityIncrementListener(MarkerInfoView owner, int baseCount, int maxCount, Button removeButton) {
		this.owner = owner;
		this.baseCount = baseCount; 
		this.maxCount = maxCount;
		this.removeButton = removeButton;
	}
	
	@Override
	public void onClick(View v) {
		Button btn = (Button) v;
		int quantity = owner.entryData.getLocation().getDelta();
		quantity = (baseCount + quantity < maxCount ? quantity + 1 : quantity);
		btn.setEnabled(baseCount + quantity < maxCount);
		
		owner.entryData.getLocation().setDelta(quantity);
		
		removeButton.setEnabled(quantity > 0);
		
		owner.updateReferenceText();
	}
}
