package com.pelmelio.android.internal.virtuebible;

/**
 * Implemented by objects that can refresh their own state on request.
 */
public interface Updatable
{
	/**
	 * Tells the object to update itself.
	 */
	void update();
}
