/*
 * Builds a 3D transform for each frame. It interpolates the angle linearly, moves the camera along
 * Z, rotates about Y, copies the camera matrix into the frame's matrix, and then shifts it so the
 * turn pivots on the given centre.
 */
package com.pelmelio.android.internal.virtuebible;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view about its vertical axis through the given centre, moving it along the Z axis by
 * up to depthZ. With reverse the view recedes as it turns, otherwise it comes back from depthZ.
 */
public class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	/**
	 * Created in initialize, so applyTransformation depends on the animation having been
	 * initialized first.
	 */
	private Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
			float depthZ, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear from fromDegrees to toDegrees: from 0 to 90 at interpolatedTime 0.5, this gives
		// 45.
		final float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
		final Matrix matrix = t.getMatrix();

		// save and restore bracket each frame's changes, so every frame starts from an
		// untransformed camera instead of adding to the last one.
		camera.save();
		if (reverse) {
			camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
		} else {
			// With depthZ 300 at time 0.25, the view sits at Z 225, and it reaches 0 when the
			// animation ends.
			camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// Rotate about the centre rather than the top left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
