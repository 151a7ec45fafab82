/*
 * Multi-token autocomplete text field drawn over a notebook-style paper background. The
 * constructor reads seven paper settings from layout attributes into fields, creates a
 * NotePaperRenderer from this view, clears the default background and widens the left padding when
 * a margin is enabled. Each onDraw paints the paper, then the text on top.
 */
package com.pelmelio.android.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import com.pelmelio.android.internal.virtuebible.NotePaperRenderer;
import com.pelmelio.android.internal.virtuebible.PaperColors;
import com.pelmelio.android.internal.virtuebible.PaperStyle;

import java.util.Arrays;

public class MultiAutoCompleteNoteEditor extends MultiAutoCompleteTextView implements PaperStyle {
	private boolean shouldDrawMargin = false, shouldDrawLine = true;
	private int paperColor = 0x00000000, paperColorType = 0, lineColor = 0x00000000, marginColor = 0x00000000, marginWidth = 5;

	private final NotePaperRenderer paperDrawer;
	public MultiAutoCompleteNoteEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs before the margin check below, which reads the shouldDrawMargin and marginWidth
		// values set here.
		readAttributes(context, attrs);

		paperDrawer = PaperColors.createPaperRenderer(this);
		// Without the default background, the paper painted in onDraw is what shows behind the
		// text.
		setBackgroundDrawable(null);
		// Padding grows only here: 8px left padding with a 5px margin becomes 13px; later margin
		// setter calls leave padding as it is.
		if(shouldDrawMargin)
			setPadding(getPaddingLeft()+marginWidth, getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}

	protected void readAttributes(Context context, AttributeSet attrs) {
		String packageName = context.getPackageName();
		Resources resources = context.getResources();
		int drawLineID = resources.getIdentifier("drawLine", "attr", packageName);
		int drawMarginID = resources.getIdentifier("drawMargin", "attr", packageName);
		int paperColorID = resources.getIdentifier("paperColor", "attr", packageName);
		int paperColorTypeID = resources.getIdentifier("paperColorType", "attr", packageName);
		int lineColorID = resources.getIdentifier("lineColor", "attr", packageName);
		int marginColorID = resources.getIdentifier("marginColor", "attr", packageName);
		int marginWidthID = resources.getIdentifier("marginWidth", "attr", packageName);

		int[] resourceIDS = new int[] { drawLineID, drawMarginID, paperColorID, paperColorTypeID, lineColorID, marginColorID, marginWidthID };
		// obtainStyledAttributes expects ascending attribute IDs, so the array is sorted and each
		// ID's new position is found by binary search; the TypedArray indexes follow that sorted
		// order.
		Arrays.sort(resourceIDS);

		int drawLineIDIndex = Arrays.binarySearch(resourceIDS, drawLineID);
		int drawMarginIDIndex = Arrays.binarySearch(resourceIDS, drawMarginID);
		int paperColorIDIndex = Arrays.binarySearch(resourceIDS, paperColorID);
		int paperColorTypeIDIndex = Arrays.binarySearch(resourceIDS, paperColorTypeID);
		int lineColorIDIndex = Arrays.binarySearch(resourceIDS, lineColorID);
		int marginColorIDIndex = Arrays.binarySearch(resourceIDS, marginColorID);
		int marginWidthIDIndex = Arrays.binarySearch(resourceIDS, marginWidthID);

		TypedArray typed = context.obtainStyledAttributes(attrs, resourceIDS);

		setShouldDrawLine(typed.getBoolean(drawLineIDIndex, true));
		setShouldDrawMargin(typed.getBoolean(drawMarginIDIndex, false));
		setPaperColor(typed.getColor(paperColorIDIndex, 0x00000000));
		setPaperColorType(typed.getInt(paperColorTypeIDIndex, 0));
		setLineColor(typed.getColor(lineColorIDIndex, 0x00000000));
		setMarginColor(typed.getColor(marginColorIDIndex, 0x00000000));
		// Converted to whole pixels from the attribute's unit; the fallback 5 is already pixels.
		setMarginWidth(typed.getDimensionPixelSize(marginWidthIDIndex, 5));

		// Returns the TypedArray for reuse; it must not be read afterwards.
		typed.recycle();
	}

	@Override
	public int getLineColor() {
		return this.lineColor;
	}

	@Override
	public int getMarginColor() {
		return this.marginColor;
	}

	@Override
	public int getMarginWidth() {
		return this.marginWidth;
	}


	@Override
	public int getPaperColor() {
		return this.paperColor;
	}

	@Override
	public int getPaperColorType() {
		return this.paperColorType;
	}

	@Override
	public boolean getShouldDrawLine() {
		return this.shouldDrawLine;
	}

	@Override
	public boolean getShouldDrawMargin() {
		return this.shouldDrawMargin;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// Paper first so the text super draws lands on top; the reverse order would cover the
		// text.
		paperDrawer.draw(canvas);
		super.onDraw(canvas);
	}

	/**
	 * Only stores the value; nothing calls invalidate, so the change shows when the view next
	 * redraws.
	 */
	public void setLineColor(final int i) {
		this.lineColor = i;
	}

	public void setMarginColor(final int i) {
		this.marginColor = i;
	}

	public void setMarginWidth(final int i) {
		this.marginWidth = i;
	}

	public void setPaperColor(final int i) {
		this.paperColor = i;
	}

	public void setPaperColorType(final int i) {
		this.paperColorType = i;
	}

	public void setShouldDrawLine(final boolean b) {
		this.shouldDrawLine = b;
	}

	public void setShouldDrawMargin(final boolean b) {
		this.shouldDrawMargin = b;
	}

}
