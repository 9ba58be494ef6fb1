/*
 * Passes bytes through to the wrapped stream, keeps a running total of bytes written, and reports
 * that total to an optional ProgressListener after every write.
 */
package com.braranor.read;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class CountingOutputStream extends FilterOutputStream {

    private ProgressListener listener = null;
    private int count = 0;

    public CountingOutputStream(OutputStream out, ProgressListener l) {
        super(out);
        this.listener = l;
    }

    @Override
    public final void write(int oneByte) throws IOException {
        out.write(oneByte);
        count++;
        if (listener != null) {
            listener.onProgress(count);
        }
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
        // The listener gets the cumulative count, not the chunk size: writes of 100 and then 50
        // bytes report 100 and then 150.
        count += length;
        if (listener != null) {
            listener.onProgress(count);
        }
    }
    
    
}
