/*
 * Character writer that buffers text and sends each completed line to the Android debug log under
 * the tag given at construction.
 */
package com.pelmelio.android.internal.virtuebible;

import android.util.Log;

import java.io.Writer;

public class LogcatWriter extends Writer {

    private StringBuilder buffer = new StringBuilder(128);
    private final String tag;

    public LogcatWriter(String tag) {
        this.tag = tag;
    }

    /**
     * An empty buffer logs nothing, so blank lines and repeated flushes add no entries; after
     * logging, the buffer is cleared for the next line.
     */
    private void flushLine() {
        if (buffer.length() > 0) {
            Log.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    @Override
    public void close() {
        flushLine();
    }

    @Override
    public void flush() {
        flushLine();
    }

    /**
     * Newlines end a line and are not logged; writing "a\nb" logs "a" and keeps "b" buffered until
     * flush, close or the next newline.
     */
    @Override
    public void write(char[] chars, int offset, int count) {
        for (int i = 0; i < count; ++i) {
            char c = chars[offset + i];
            if (c == '\n') {
                flushLine();
            } else {
                buffer.append(c);
            }
        }
    }
}
