/*
 * Callback that receives the clicked view, passed on by SelectClickListener.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;

public interface ItemSelectedListener {
    public void onItemSelected(View v);
}
