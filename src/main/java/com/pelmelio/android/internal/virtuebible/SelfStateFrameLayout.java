package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class SelfStateFrameLayout extends FrameLayout {

	public SelfStateFrameLayout(Context context) {
		super(context);
	}

	/**
	 * Wrap the given View in a blank FrameLayout that only saves and
	 * restores its own instance state, not that of its children.
	 *
	 * @param view View to be wrapped
	 * @return The wrapped View
	 */
	static ViewGroup wrap(View view) {
		// addView below throws if the view already has a parent, so detach it first.
		SelfStateFrameLayout wrapper = new SelfStateFrameLayout(view.getContext());
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			// The wrapper takes over the view's slot in its future parent.
			wrapper.setLayoutParams(lp);
		}
		view.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		wrapper.addView(view);
		return wrapper;
	}

	@Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only the wrapper's own state is restored. Child state is neither saved nor restored
        // through this container.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }
}
