/*
 * Unchecked exception carrying a message together with the causing exception, which getCause
 * returns.
 */
package com.pelmelio.android.internal.virtuebible;

public class WrappedRuntimeException
    extends RuntimeException {

    public WrappedRuntimeException(String message, Exception inner) {
        super(message, inner);
    }
}
