// Stand-in for the HTTP downloader of xUtils 2.x (com.lidroid.xutils), which no registry here serves.
package com.lidroid.xutils.http;

/** The answer of a transfer. */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
