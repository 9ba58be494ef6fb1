/*
 * Forwards every write to the wrapped stream and, after each write returns, reports the running
 * byte total to an optional ProgressListener2. The total is kept across both write methods and is
 * never reset.
 */
package com.braranor.read;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * @brief Output stream that reports the number of bytes written
 * 
 */
public final class CountingOutputStream2 extends FilterOutputStream {	
	private ProgressListener2 listener = null;
	private int count = 0;

	public CountingOutputStream2(OutputStream sink, ProgressListener2 listener) {
		super(sink);
		this.listener = listener;
	}
	
	@Override
	public final void write(int b) throws IOException {
		out.write(b);
		
		this.count++;
		if (listener != null) listener.onProgress(count);
	}

	@Override
	public final void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		
		// Bytes are counted only after the wrapped write returns, so a throwing write adds
		// nothing; writes of 100 then 50 bytes report 100, then 150.
		this.count += len;
		if (listener != null) listener.onProgress(count);
	}
}
