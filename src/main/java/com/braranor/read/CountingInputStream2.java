/*
 * Wraps another input stream and counts the bytes read through it, passing every other call
 * straight to the wrapped stream. Only the read methods change the count. Skipped bytes are not
 * added, and after mark and reset the bytes read again are counted a second time.
 */
package com.braranor.read;

import java.io.IOException;
import java.io.InputStream;

public final class CountingInputStream2 extends InputStream {
	private InputStream stream;
	private long bytesRead;

	public CountingInputStream2(InputStream in) {
		bytesRead = 0L;
		stream = in;
	}

	public final long getBytesRead() {
		return bytesRead;
	}

	@Override
	public final int available() throws IOException {
		return stream.available();
	}

	@Override
	public final void close() throws IOException {
		if (stream != null)
			stream.close();
		// After close the wrapped stream reference is null, so a later read, skip or available
		// throws NullPointerException, while a second close does nothing.
		stream = null;
	}

	@Override
	public final synchronized void mark(int readLimit) {
		stream.mark(readLimit);
	}

	@Override
	public final boolean markSupported() {
		return stream.markSupported();
	}

	@Override
	public final int read() throws IOException {
		int b = stream.read();
		// Only a byte actually returned is counted; -1 at end of stream leaves the total
		// unchanged.
		if (b >= 0)
			bytesRead = (1L + this.bytesRead);
		return b;
	}

	@Override
	public final int read(byte[] buffer) throws IOException {
		int i = stream.read(buffer);
		if (i > 0)
			bytesRead = (i + bytesRead);
		return i;
	}

	@Override
	public final int read(byte[] buffer, int offset, int length) throws IOException {
		int i = stream.read(buffer, offset, length);
		if (i > 0)
			bytesRead = (i + bytesRead);
		return i;
	}

	@Override
	public final synchronized void reset() throws IOException {
		stream.reset();
	}

	@Override
	public final long skip(long count) throws IOException {
		return stream.skip(count);
	}
}
