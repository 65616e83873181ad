// Stand-in for the HTTP downloader of xUtils 2.x (com.lidroid.xutils), which no registry here serves.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** The callback of a transfer, called on the main thread. */
public abstract class RequestCallBack<T> {
	/** success */
	public abstract void onSuccess(ResponseInfo<T> response);

	/** failure */
	public abstract void onFailure(HttpException error, String msg);

	/** progress */
	public void onLoading(long total, long current, boolean isUploading) {
	}
}
