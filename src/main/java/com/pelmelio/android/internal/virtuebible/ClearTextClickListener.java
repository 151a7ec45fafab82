/*
 * Empties the given search EditText on any click; TextView treats setText(null) as an empty
 * string, and nothing else is touched.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;
import android.widget.EditText;

import com.pelmelio.android.virtuebiblefe.ui.SearchActivity;

public class ClearTextClickListener implements View.OnClickListener {
	final SearchActivity searchActivity;
	final EditText searchText;

	public ClearTextClickListener(SearchActivity searchActivity, EditText t) {
		this.searchActivity = searchActivity;
		this.searchText = t;
	}

	public void onClick(View v) {
		searchText.setText(null);
	}

}
