package com.pelmelio.android.internal.virtuebible;

/**
 * Checked exception that carries the BibleReader which raised it, along with the message.
 */
class BibleReaderException extends Exception
{
    final BibleReader reader;
    
    public BibleReaderException(BibleReader reader, String message)
    {
        super(message);
        this.reader = reader;
    }

}
