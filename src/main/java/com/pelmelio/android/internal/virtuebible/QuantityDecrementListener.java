/*
 * Remove-button handler that lowers the location's delta by one, never below 0, then updates both
 * buttons and the reference text. With baseCount 3 and maxCount 5, delta 2 becomes 1. Remove stays
 * enabled, and add is enabled because 1 + 3 < 5. A delta of 0 or less is left unchanged.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;
import android.widget.Button;

import com.pelmelio.android.virtuebiblefe.R;

class QuantityDecrementListener implements View.OnClickListener {
	final MarkerInfoView owner;
	final int baseCount;
	final int maxCount;
	
	QuantityDecrementListener(MarkerInfoView owner, int baseCount, int maxCount) {
		this.owner = owner;
		this.baseCount = baseCount; 
		this.maxCount = maxCount;
	}
	
	@Override
	public void onClick(View v) {
		Button btn = (Button) v;
		int quantity = owner.entryData.getLocation().getDelta();
		quantity = (quantity > 0 ? quantity - 1 : quantity);
		
		btn.setEnabled((quantity > 0));
		owner.entryData.getLocation().setDelta(quantity);
		
		btn = (Button) owner.findViewById(R.id.btnAdd);
		btn.setEnabled((quantity + baseCount) < maxCount);
		
		owner.updateReferenceText();
	}
}
