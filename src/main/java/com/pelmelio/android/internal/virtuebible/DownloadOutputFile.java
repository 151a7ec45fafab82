/*
 * Package-visible holder bundling an output file's name, its open stream and a sequence number,
 * with no behavior of its own.
 */
package com.pelmelio.android.internal.virtuebible;

import java.io.FileOutputStream;

public class DownloadOutputFile
{
    String fileName;
    FileOutputStream stream;
    int sequence;

    public DownloadOutputFile(String fileName, FileOutputStream stream, int sequence)
    {
        this.fileName = fileName;
        this.stream = stream;
        this.sequence = sequence;
    }
}
