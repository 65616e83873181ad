// Stand-in for the HTTP downloader of xUtils 2.x (com.lidroid.xutils), which no registry here serves.
package com.lidroid.xutils.exception;

/** The failure of a transfer. */
public class HttpException extends Exception {
	private final int code;

	public HttpException(int code, String message) {
		super(message);
		this.code = code;
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
		code = 0;
	}

	public int getExceptionCode() { return code; }
}
