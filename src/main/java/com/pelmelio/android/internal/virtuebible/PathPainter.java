/*
 * A strategy for drawing a path onto a canvas with a given paint.
 */
package com.pelmelio.android.internal.virtuebible;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public interface PathPainter
{
	public void draw(Canvas canvas, Path path, Paint paint);
}
