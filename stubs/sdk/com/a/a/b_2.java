// Stand-in for the obfuscated xUtils 2.x HTTP downloader (com.a.a.*) the app was built against.
package com.a.a;

import android.os.Handler;
import android.os.Looper;

import com.a.a.c.b;
import com.a.a.d.a.d;
import com.a.a.d.h;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The HTTP utility (HttpUtils): a(...) downloads a URL into a file on a worker thread. */
public class b_2 {
	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * @param autoResume  go on from the bytes a former attempt left in the file (HTTP Range)
	 * @param autoRename  store under the file name the server gives (Content-Disposition), in the same folder
	 */
	public void a(final String url, final String target, final boolean autoResume, final boolean autoRename,
			final d<File> callback) {
		new Thread("download " + url) {
			@Override
			public void run() {
				try {
					final File file = download(url, new File(target), autoResume, autoRename, callback);
					main.post(new Runnable() {
						public void run() {
							callback.a(new h<File>(file));
						}
					});
				} catch (final b e) {
					fail(callback, e);
				} catch (final Exception e) {
					fail(callback, new b(e));
				}
			}
		}.start();
	}

	private void fail(final d<File> callback, final b e) {
		main.post(new Runnable() {
			public void run() {
				callback.a(e, e.getMessage());
			}
		});
	}

	private File download(String url, File file, boolean autoResume, boolean autoRename, final d<File> callback)
			throws IOException, b {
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
			throw new b(code, "HTTP " + code + " " + c.getResponseMessage());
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
						callback.a(total, current, false);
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
