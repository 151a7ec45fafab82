/*
 * Builds one list row from the markernote_list_item layout, with an icon, two text lines, an
 * optional colored box and an optional highlight background. The constructors pass their flags to
 * initView, which finds the child views and then applies the box and highlight state. Callers can
 * change either state later through the two public setters and fill the row through the getters.
 * One HighlightDrawable is created per row and reused, so a later highlight change mostly recolors
 * it.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelio.android.virtuebiblefe.R;

public class MarkerNoteListItemView extends FrameLayout
{
	private static final boolean	debug	= AppConfig.isDebug();
	private HighlightDrawable highlightDrawable;
	private ImageView iconView;
	private ImageView colorBoxView;
	private TextView text1View;
	private TextView	text2View;

	public MarkerNoteListItemView(final Context context, final boolean highlighted, final int highlightColor, final boolean showColorBox, final int colorBoxColor)
	{
		this(context, null, highlighted, highlightColor, showColorBox, colorBoxColor);
	}

	public MarkerNoteListItemView(final Context context)
	{
		// Plain rows start with no highlight and no color box; the two zero colors are not used
		// while the flags are false.
		this(context, null, false, 0, false, 0);
	}

	public MarkerNoteListItemView(final Context context, final AttributeSet attrs, final boolean highlighted, final int highlightColor, final boolean showColorBox, final int colorBoxColor)
	{
		super(context, attrs);
		initView(highlighted, highlightColor, showColorBox, colorBoxColor);
	}

	private void initView(final boolean highlighted, final int highlightColor, final boolean showColorBox, final int colorBoxColor)
	{
		// Attaching to this view makes the inflated layout a child of the frame, so the
		// findViewById calls below search it.
		LayoutInflater.from(getContext()).inflate(R.layout.markernote_list_item, this, true);
		iconView = (ImageView) findViewById(R.id.icon);
		text1View = (TextView) findViewById(R.id.text1);
		text2View = (TextView) findViewById(R.id.text2);
		colorBoxView = (ImageView) findViewById(R.id.colorBox);

		// The drawable must exist before setViewHighlight runs below, because that call colors it
		// and may attach it.
		highlightDrawable = new HighlightDrawable(highlightColor);

		setColorBoxHighlight(showColorBox, colorBoxColor);
		setViewHighlight(highlighted, highlightColor);		
	}

	public void setViewHighlight(final boolean highlighted, final int highlightColor)
	{
		if (debug)
		{
			DebugLog.logCall("MarkerNoteListItemView", "setViewHighlight", "highlighted, hlColor",
					new Object[] {highlighted, Integer.valueOf(highlightColor)});
		}

		if (highlighted)
		{
			highlightDrawable.setColor(highlightColor);

			// Only a row with no background gets the drawable attached; when a background is
			// already set, only the shared drawable's color changes, for example moving a
			// highlighted row from one color to another.
			if (getBackground() == null)
			{
				setBackgroundDrawable(highlightDrawable);
			}
		}
		else
		{
			// Unhighlighted rows drop any background, including the highlight; a later highlighted call
			// attaches it again.
			setBackgroundDrawable(null);
		}
	}

	public void setColorBoxHighlight(final boolean showColorBox, final int colorBoxColor)
	{
		if (debug)
		{
			DebugLog.logCall("MarkerNoteListItemView", "setColorBoxHighlight", "highlighted, hlColor",
					new Object[] {showColorBox, Integer.valueOf(colorBoxColor)});
		}
		// When false the box is GONE and takes no space; colorBoxColor is then ignored.
		if (!showColorBox)
		{
			colorBoxView.setVisibility(View.GONE);
		}
		else
		{
			colorBoxView.setBackgroundColor(colorBoxColor);
			colorBoxView.setVisibility(View.VISIBLE);
		}
	}

	public ImageView getColorBox()
	{
		return colorBoxView;
	}

	public ImageView getImageView()
	{
		return iconView;
	}

	public TextView getText1()
	{
		return text1View;
	}

	public TextView getText2()
	{
		return text2View;
	}
}
