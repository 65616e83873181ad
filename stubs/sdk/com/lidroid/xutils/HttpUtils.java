// Stand-in for the HTTP downloader of xUtils 2.x (com.lidroid.xutils), which no registry here serves.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** download(...) downloads a URL into a file on a worker thread. */
public class HttpUtils {
	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * @param autoResume  go on from the bytes a former attempt left in the file (HTTP Range)
	 * @param autoRename  store under the file name the server gives (Content-Disposition), in the same folder
	 */
	public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callback) {
		new Thread("download " + url) {
			@Override
			public void run() {
				try {
					final File file = fetch(url, new File(target), autoResume, autoRename, callback);
					main.post(new Runnable() {
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final HttpException e) {
					fail(callback, e);
				} catch (final Exception e) {
					fail(callback, new HttpException(e));
				}
			}
		}.start();
	}

	private void fail(final RequestCallBack<File> callback, final HttpException e) {
		main.post(new Runnable() {
			public void run() {
				callback.onFailure(e, e.getMessage());
			}
		});
	}

	private File fetch(String url, File file, boolean autoResume, boolean autoRename, final RequestCallBack<File> callback)
			throws IOException, HttpException {
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null) dir.mkdirs();
		long have = autoResume && file.isFile() ? file.length() : 0;
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(30000);
		if (have > 0) c.setRequestProperty("Range", "bytes=" + have + "-");
		int code = c.getResponseCode();
		if (code == 416) { // the file is already complete
			c.disconnect();
			return file;
		}
		if (code >= 300) {
			c.disconnect();
			throw new HttpException(code, "HTTP " + code + " " + c.getResponseMessage());
		}
		boolean append = have > 0 && code == 206;
		if (!append) have = 0;
		final long total = c.getContentLength() < 0 ? -1 : have + c.getContentLength();
		InputStream in = c.getInputStream();
		OutputStream out = new FileOutputStream(file, append);
		try {
			byte[] buf = new byte[8192];
			long done = have;
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				done += n;
				final long current = done;
				main.post(new Runnable() {
					public void run() {
						callback.onLoading(total, current, false);
					}
				});
			}
		} finally {
			out.close();
			in.close();
			c.disconnect();
		}
		String name = autoRename ? fileName(c.getHeaderField("Content-Disposition")) : null;
		if (name != null) {
			File renamed = new File(dir, name);
			if (file.renameTo(renamed)) return renamed;
		}
		return file;
	}

	/** the plain file name of a Content-Disposition header, or null */
	private static String fileName(String disposition) {
		if (disposition == null) return null;
		int i = disposition.indexOf("filename=");
		if (i < 0) return null;
		String name = disposition.substring(i + 9).replace("\"", "").trim();
		int semi = name.indexOf(';');
		if (semi >= 0) name = name.substring(0, semi).trim();
		return name.length() == 0 || name.contains("/") || name.contains("\\") || name.equals(".") || name.equals("..")
				? null : name;
	}
}
