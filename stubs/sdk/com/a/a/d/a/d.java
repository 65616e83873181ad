// Stand-in for the obfuscated xUtils 2.x HTTP downloader (com.a.a.*) the app was built against.
package com.a.a.d.a;

import com.a.a.c.b;
import com.a.a.d.h;

/** The callback of a transfer (RequestCallBack), called on the main thread. */
public abstract class d<T> {
	/** success */
	public abstract void a(h<T> response);

	/** failure */
	public abstract void a(b error, String msg);

	/** progress */
	public void a(long total, long current, boolean isUploading) {
	}
}
