// Stand-in for the obfuscated xUtils 2.x HTTP downloader (com.a.a.*) the app was built against.
package com.a.a.d;

/** The answer of a transfer (ResponseInfo): a = the result. */
public class h<T> {
	public final T a;

	public h(T result) {
		a = result;
	}
}
