/*
 * Starts a search from the typed text. Empty input shows a long toast asking for text. Otherwise
 * the click logs a "search" event with the keyword and opens the results with a SearchFilter built
 * from the activity's search option and scope.
 */
package com.pelmelio.android.internal.virtuebible;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.SearchActivity;

import java.util.HashMap;

public class SearchClickListener implements View.OnClickListener {
  final SearchActivity searchActivity;
  final EditText searchText;

  public SearchClickListener(SearchActivity searchActivity, EditText t) {
    this.searchActivity = searchActivity;
    this.searchText = t;
  }

  public void onClick(View v) {
    // TextUtils.isEmpty rejects only null or zero-length text, so input made of spaces is still
    // searched.
    if (TextUtils.isEmpty(searchText.getText())) {
      Toast.makeText(searchActivity, R.string.text_searchTextRequired, Toast.LENGTH_LONG).show();
    } else {
      // This local String shadows the EditText field, hence the this.searchText on the right.
      String searchText = this.searchText.getText().toString();
      HashMap params = new HashMap();
      params.put("search.keyword", searchText);
      FlurryManager.recordEventWithParams("search", params);
      int searchOption = SearchActivity.getSearchOptionFor(searchActivity);
      int searchScope = searchActivity.getSearchScope();
      IntentLauncher.showSearchResults(searchActivity, searchText,
        new SearchFilter(searchOption, searchScope));
    }
  }

}
