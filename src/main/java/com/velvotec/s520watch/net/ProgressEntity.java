package com.velvotec.s520watch.net;

import java.io.OutputStream;

public class ProgressEntity extends org.apache.a.a.a.h {
	private final ProgressListener listener;

	public ProgressEntity(final ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) {
		super.writeTo(new CountingOutputStream(outstream, listener));
	}
}
