/*
 * Wraps an output stream, counting the bytes passed through and reporting the running total to an
 * optional listener after each write.
 */
package com.norbeza.lib.io;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ProgressFilterOutputStream extends FilterOutputStream {
	private long bytesWritten = 0;
	private StreamProgressListener listener;

	public ProgressFilterOutputStream(OutputStream out, StreamProgressListener listener) {
		super(out);
		this.listener = listener;
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		// Forwarding the whole chunk replaces FilterOutputStream's default of one write(int) call
		// per byte, so the listener fires once per chunk.
		out.write(buffer, offset, count);
		this.bytesWritten += count;
		if(listener != null)
			listener.onProgress(bytesWritten);
	}
	
	@Override
	public void write(int oneByte) throws IOException {
		out.write(oneByte);
		this.bytesWritten ++;
		if(listener != null)
			listener.onProgress(bytesWritten);
	}
	
	/**
	 * Null unless the wrapped stream is a ByteArrayOutputStream.
	 */
	public byte[] toByteArray() {
		if(out instanceof ByteArrayOutputStream)
			return ((ByteArrayOutputStream)out).toByteArray();
		return null;
	}
	
	
}
