// Stand-in for the obfuscated xUtils 2.x HTTP downloader (com.a.a.*) the app was built against.
package com.a.a.c;

/** The failure of a transfer (HttpException). */
public class b extends Exception {
	private final int code;

	public b(int code, String message) {
		super(message);
		this.code = code;
	}

	public b(Throwable cause) {
		super(cause.getMessage(), cause);
		code = 0;
	}

	public int getExceptionCode() { return code; }
}
