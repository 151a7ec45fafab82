/*
 * Unchecked Android runtime exception type that carries only a message string.
 */
package com.pelmelio.android.internal.virtuebible;

import android.util.AndroidRuntimeException;

public final class CompatRuntimeException extends AndroidRuntimeException {
	public CompatRuntimeException(String msg) {
		super(msg);
	}
}
