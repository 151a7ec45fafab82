/*
 * Fills a path using a shader built by PaperColors from the path and the stored shader type.
 */
package com.pelmelio.android.internal.virtuebible;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

public class ShaderPathPainter implements PathPainter
{
	private static final boolean debug = AppConfig.isDebug();
	
	private final long baseId;
	private final int strokeWidth;
	private boolean gradient;
	private int shaderType;
	
	public ShaderPathPainter( long baseId, int strokeWidth, boolean gradient, int shaderType )
	{
		this.baseId = baseId;
		this.strokeWidth = strokeWidth;
		this.gradient = gradient;
		this.shaderType = shaderType;
	}
	

	@Override
	public void draw( Canvas canvas, Path path, Paint paint )
	{
		// The caller's paint is changed in place: its style becomes fill and its shader is
		// replaced, and both stay set after drawing.
		paint.setStyle( Paint.Style.FILL );
		Shader shader = PaperColors.createPathShader( path, this.shaderType );
		paint.setShader( shader );
		canvas.drawPath( path, paint );
	}

}
