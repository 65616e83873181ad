/*
 * Wraps an output stream so that each write passes the bytes straight to the wrapped stream, adds
 * their count to a running total and then reports that total to the ProgressListener. The listener
 * is required, because every write calls it.
 */
package com.velvotec.s520watch.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {
	
	private final ProgressListener listener;
	private long bytesWritten;
	
	public CountingOutputStream(OutputStream out, ProgressListener listener) {
		super(out);
		this.listener = listener;
		bytesWritten = 0;
	}
	
	/**
	 * Each override writes to out directly instead of through super, so one call is counted
	 * exactly once.
	 */
	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
        bytesWritten += length;
        listener.onProgress(bytesWritten);
    }
	
	@Override
    public void write(int oneByte) throws IOException {
        out.write(oneByte);
        bytesWritten ++;
        listener.onProgress(bytesWritten);
    }
	
    @Override
    public void write(byte[] buffer) throws IOException {
        out.write(buffer);
        bytesWritten += buffer.length;
        listener.onProgress(bytesWritten);
    }	
}
