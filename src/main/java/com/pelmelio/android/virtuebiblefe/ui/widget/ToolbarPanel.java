/*
 * A horizontal strip of toolbar buttons, kept unique by tag. Every addToolbarIcon overload
 * resolves its string or drawable resource and ends in the Drawable version. That version either
 * reuses the button already registered under the tag or creates, indexes and adds a new one.
 * iconIndexByTag maps each tag to a position in icons, and buttons are added to the layout in the
 * same order, so that position also matches the child order.
 */
package com.pelmelio.android.virtuebiblefe.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.DebugLog;
import com.pelmelio.android.internal.virtuebible.ToolbarButton;
import com.pelmelio.android.virtuebiblefe.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ToolbarPanel extends LinearLayout {
	
	private static final boolean	loggingEnabled	= AppConfig.isDebug();
	
	private final HashMap			iconIndexByTag	= new HashMap();
	private final ArrayList			icons			= new ArrayList();
	
	public ToolbarPanel(final Context context) {
		this(context, null);
	}
	
	public ToolbarPanel(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
	
	private void initLayout() {
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.drawable.toolbar_bg);
		// setPadding takes raw pixels, so this padding is not scaled for screen density.
		setPadding(3, 3, 3, 3);
	}
	
	public ToolbarButton getToolbarIcon(final String tag) {
		if (loggingEnabled) DebugLog.logCall("ToolbarPanel", "getToolbarIcon", "tag", new Object[] { tag });
		
		final Integer existingIndex = (Integer) iconIndexByTag.get(tag);
		// Returns null for a tag that was never added.
		return (existingIndex != null) ? ((ToolbarButton) icons.get(existingIndex.intValue())) : null;
	}
	
	public ToolbarButton addToolbarIcon(final String tag, final int menuStringId, final int iconId) {
		final String text = getContext().getResources().getString(menuStringId);
		return addToolbarIcon(tag, text, iconId);
	}
	
	public ToolbarButton addToolbarIcon(final String tag, final int menuStringId, final Drawable icon) {
		final String text = getContext().getResources().getString(menuStringId);
		return addToolbarIcon(tag, text, icon);
	}
	
	public ToolbarButton addToolbarIcon(final String tag, final String text, final int iconId) {
		return addToolbarIcon(tag, text, getContext().getResources().getDrawable(iconId));
	}
	
	public ToolbarButton addToolbarIcon(String tag, final String text, final Drawable icon) {
		if (loggingEnabled) Log.v("ToolbarPanel", "addToolbarIcon()");
		
		// An empty tag falls back to the button text
		if (TextUtils.isEmpty(tag)) tag = text;
		
		ToolbarButton toolbarIcon = null;
		
		// A repeated tag updates the existing button's icon and text in place instead of adding a
		// second view.
		final Integer existingIndex = (Integer) iconIndexByTag.get(tag);
		
		if (existingIndex != null) {
			toolbarIcon = (ToolbarButton) icons.get(existingIndex.intValue());
		} else {
			toolbarIcon = new ToolbarButton(getContext(), null);
			
			// Read before the add, so it is the new button's index: with two buttons already
			// present, the third is stored at 2.
			final int newIndex = icons.size();
			icons.add(toolbarIcon);
			iconIndexByTag.put(tag, newIndex);
			addView(toolbarIcon);
		}
		
		toolbarIcon.setIconDrawable(icon);
		toolbarIcon.setText(text);
		
		return toolbarIcon;
	}
	
}
