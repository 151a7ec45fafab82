/*
 * A checked exception for module install failures that carries either a message or a wrapped cause
 * under a fixed message.
 */
package com.pelmelio.android.internal.virtuebible;

public class ModuleInstallException extends Exception
{
    public ModuleInstallException(String detailMessage)
    {
        super(detailMessage);
    }

    public ModuleInstallException(Exception e)
    {
        super("Module installation error.", e);
    }
}
