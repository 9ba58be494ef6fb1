/*
 * Serves a fixed byte array as a repeatable, non-streaming HTTP request body. When the body is
 * written to the connection, the output is wrapped in a CountingOutputStream2 tied to the task's
 * progress listener.
 */
package com.braranor.read;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

final class BytesHttpEntity extends AbstractHttpEntity {

	private DownloadTask2 task;
	private byte[] body;
	
	BytesHttpEntity(DownloadTask2 task, byte[] body) {
		super();
		this.task = task;
		this.body = body;
	}

	@Override
	public final void consumeContent() {
		//do nothing
	}

	@Override
	public final InputStream getContent() {
		return new ByteArrayInputStream(body);
	}

	@Override
	public final long getContentLength() {
		return body.length;
	}

	@Override
	public final boolean isRepeatable() {
		return true;
	}

	@Override
	public final boolean isStreaming() {
		return false;
	}

	@Override
	public final void writeTo(OutputStream output) throws IOException {
		CountingOutputStream2 counting = new CountingOutputStream2(output, task.progressListener);
		// write in chunks so progress is reported as the body goes out
		int len = body.length;
		// The body goes out in 2048-byte chunks. A 5000-byte body is written as 2048, 2048 and 904
		// bytes, and an empty body writes nothing.
		int bs = 2048;
		int ofs = 0;
		while (len > 0) {
			int bytes = Math.min(bs, len);
			counting.write(body, ofs, bytes);
			len -= bytes;
			ofs += bytes;
		}
	}
}
