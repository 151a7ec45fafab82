/*
 * A title bar variant whose title block is a single TextView, inflated lazily by getTitleBlock and
 * filled through either setTitle overload.
 */
package com.pelmelio.android.virtuebiblefe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmelio.android.internal.virtuebible.TitleBarWidget;
import com.pelmelio.android.virtuebiblefe.R;

public class StandardTitleBarWidget extends TitleBarWidget {
	
	private TextView	titleView;
	
	public StandardTitleBarWidget(final Context context) {
		this(context, null);
	}
	
	public StandardTitleBarWidget(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void readAttributes(final AttributeSet attrs) {
		// Cleared before delegating, so the superclass call can still change these flags.
		showHelp = false;
		showTitle = false;
		super.readAttributes(attrs);
	}
	
	@Override
	protected View getTitleBlock() {
		if (titleView == null) {
			titleView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.widget_standardtitleblock, this, false);
		}
		
		return titleView;
	}
	
	/**
	 * Going through getTitleBlock instead of the field means a title can be set even before the
	 * view has been inflated.
	 */
	public void setTitle(final int resourceId) {
		((TextView) getTitleBlock()).setText(resourceId);
	}
	
	public void setTitle(final CharSequence title) {
		((TextView) getTitleBlock()).setText(title);
	}
	
}
