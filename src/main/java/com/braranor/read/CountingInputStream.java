/*
 * Wraps another InputStream and tallies the bytes its read calls actually deliver, readable
 * through getCount; every other call is passed straight to the wrapped stream.
 */
package com.braranor.read;

import java.io.IOException;
import java.io.InputStream;

public final class CountingInputStream
    extends InputStream
{
    /**
     * Only reads add to this. skip and reset leave it unchanged, so bytes read again after a reset
     * are counted again.
     */
    private long count = 0;
    private InputStream input;

    public CountingInputStream(InputStream input)
    {
        super();
        this.input = input;
    }

    public final long getCount()
    {
        return this.count;
    }

    @Override
    public final int available()
            throws IOException
    {
        return this.input.available();
    }

    @Override
    public final void close()
            throws IOException
    {
        // After the first close the reference is null, so a second close does nothing.
        if (this.input != null) {
            this.input.close();
        }

        this.input = null;
        return;
    }

    @Override
    public final synchronized void mark(int readLimit)
    {
        this.input.mark(readLimit);
        return;
    }

    @Override
    public final boolean markSupported()
    {
        return this.input.markSupported();
    }

    @Override
    public final int read()
            throws IOException
    {
        int value = this.input.read();

        // End of stream returns -1 and is not counted.
        if (value >= 0) {
            this.count = this.count + 1;
        }

        return value;
    }

    @Override
    public final int read(byte[] buffer)
            throws IOException
   {
        int read = this.input.read(buffer);

        // A result of 0 or -1 (end of stream) leaves the count alone.
        if (read > 0) {
           this.count = this.count + read;
        }

        return read;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length)
            throws IOException
    {
        int read = this.input.read(buffer, offset, length);

        if (read > 0) {
           this.count = this.count + read;
        }


        return read;
    }

    @Override
    public final synchronized void reset()
            throws IOException
    {
        this.input.reset();
        return;
    }

    @Override
    public final long skip(long n)
            throws IOException
    {
        return this.input.skip(n);
    }
}
