/*
 * Multipart request body whose writeTo sends every byte through a CountingOutputStream, with the
 * given listener, before it reaches the real output stream.
 */
package com.velvotec.s520watch.net;

import java.io.IOException;
import java.io.OutputStream;

public class ProgressEntity extends org.apache.http.entity.mime.MultipartEntity {
	private final ProgressListener listener;

	public ProgressEntity(final ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, listener));
	}
}
