/*
 * Supplies an HTTP request body from an in-memory byte array and writes it out through a
 * CountingOutputStream built with the owning task's callback.
 */
package com.braranor.read;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

final class ByteArrayHttpEntity
    extends AbstractHttpEntity
{
    private DownloadTask task;
    private byte[] body;

    ByteArrayHttpEntity(DownloadTask task, byte[] body)
    {
        this.task = task;
        this.body = body;
    }

    public final void consumeContent()
    {
        return;
    }

    @Override
    public final InputStream getContent()
    {
        return new ByteArrayInputStream(this.body);
    }

    @Override
    public final long getContentLength()
    {
        return this.body.length;
    }

    /**
     * Repeatable because getContent and writeTo always read the same array from its start.
     */
    public final boolean isRepeatable()
    {
        return true;
    }

    public final boolean isStreaming()
    {
        return false;
    }

    public final void writeTo(OutputStream stream) throws IOException
    {
        OutputStream out = new CountingOutputStream(stream, this.task.callback);

        byte[] data = this.body;

        int offset = 0;
        int remaining = data.length;

        // write in chunks of at most 2048 bytes
        while (remaining > 0) {
            // The body goes out in slices of at most 2048 bytes: a 5000-byte body is written as
            // 2048, 2048 and 904 bytes, and an empty body writes nothing.
            int chunk = Math.min(2048, remaining);

            out.write(data, offset, chunk);

            remaining = remaining - chunk;
            offset = offset + chunk;
        }
    }
}
