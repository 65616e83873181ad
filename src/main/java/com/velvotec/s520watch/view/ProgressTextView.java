/*
 * Turns a TextView into a status line that animates trailing dots while loading and shows queued
 * messages at chained times. All work runs through one main-looper Handler. dotTask reposts itself
 * every 400 ms while loading is true. setLoading starts or stops that loop, restoring the plain
 * text on stop. showMessage schedules each message at an absolute uptime that advances by each
 * delay. baseText holds the text without dots, and shownText is what this view last wrote, which
 * lets dotTask notice text set from outside.
 */
package com.velvotec.s520watch.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 状态提示文字：加载中时在文字后显示跳动的点；提示消息按顺序排队显示，每条的延时从上一条算起，
 * 标记为最后一条的消息显示后结束加载状态。showMessage(null, 0, null, true) 清空队列并结束加载。
 */
public class ProgressTextView extends TextView {
	private static final long DOT_PERIOD = 400L;
	/**
	 * The Handler is bound to the main looper, so posted text updates run on the UI thread no
	 * matter which thread calls showMessage.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean loading = false;
	private int dots = 0;
	private String baseText = "";
	/**
	 * This is compared with getText() to detect a setText call made by other code since the last
	 * write.
	 */
	private String shownText = "";
	/** uptime at which the last queued message is shown */
	private long lastMessageTime = 0;

	private final Runnable dotTask = new Runnable() {
		@Override
		public void run() {
			// This guard stops a run that was already dispatched when loading was switched off.
			if (!loading) return;
			// 文字被直接设置过（setText）时，以新文字为准
			if (!getText().toString().equals(shownText)) baseText = getText().toString();
			// The suffix length cycles 0→1, 1→2, 2→3, 3→1, giving ".", "..", "..." and then back
			// to ".".
			dots = dots % 3 + 1;
			write(baseText + "...".substring(0, dots));
			handler.postDelayed(this, DOT_PERIOD);
		}
	};

	public ProgressTextView(Context context) {
		super(context);
	}

	public ProgressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void write(String text) {
		shownText = text;
		setText(text);
	}

	/** 开始/停止加载动画 */
	public void setLoading(boolean on) {
		// Repeated calls with the same value are ignored; without this, a second setLoading(true)
		// would start a parallel dot loop.
		if (on == loading) return;
		loading = on;
		// Pending dot runs are removed before any new one is posted, so at most one dotTask chain
		// exists.
		handler.removeCallbacks(dotTask);
		if (on) {
			baseText = getText().toString();
			dots = 0;
			handler.post(dotTask);
		} else {
			// Stopping writes baseText back without dots, so the last frame's dots do not remain.
			write(baseText);
		}
	}

	/**
	 * setAnimating and showProgress below are plain aliases for setLoading.
	 */
	public void setAnimating(boolean on) {
		setLoading(on);
	}

	public void showProgress(boolean on) {
		setLoading(on);
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * 排队显示一条消息。
	 * @param resId 文字资源，或null
	 * @param delay 距上一条消息的毫秒数
	 * @param text 接在资源文字后的文字，或null
	 * @param last 为true时显示后结束加载状态
	 */
	public void showMessage(Integer resId, long delay, String text, boolean last) {
		// With both inputs null, only last=true does anything. It cancels every pending message
		// and dot run, resets the schedule and loading flag directly without setLoading, and
		// blanks the text.
		if (resId == null && text == null) {
			if (last) {
				handler.removeCallbacksAndMessages(null);
				lastMessageTime = 0;
				loading = false;
				baseText = "";
				write("");
			}
			return;
		}
		final String message = (resId != null ? getResources().getString(resId) : "") + (text != null ? text : "");
		final boolean end = last;
		long now = SystemClock.uptimeMillis();
		// Example: at now=1000 with lastMessageTime=0 and delay 500, the message is scheduled at
		// 1500. A call at now=1200 with delay 300 then lands at max(1200, 1500) + 300 = 1800, so
		// delays add up after earlier queued messages.
		lastMessageTime = Math.max(now, lastMessageTime) + delay;
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				// baseText is set before setLoading(false), so stopping restores this new message
				// rather than the previous text.
				baseText = message;
				if (end) setLoading(false);
				// If loading is still on, the current dot count is appended. Math.max ensures at
				// least one dot when dotTask has not yet run and dots is still 0.
				write(loading ? message + "...".substring(0, Math.max(dots, 1)) : message);
			}
		}, lastMessageTime);
	}

	public void showTextDelayed(int resId, long delay, String text, boolean last) {
		showMessage(resId, delay, text, last);
	}

	public void showTextDelayed(String message, long delay, String text, boolean last) {
		// The two strings are joined here and passed as the text, with no resource id.
		showMessage(null, delay, text != null ? message + text : message, last);
	}

	public void showText(String message, long delay, String text, boolean last) {
		showTextDelayed(message, delay, text, last);
	}

	/** 立即（排在已有消息之后）显示 */
	public void showText(int resId, boolean last) {
		// The int is boxed to an Integer, and the zero delay still queues the message behind any
		// scheduled ones.
		showMessage(resId, 0, null, last);
	}

	public void showText(String message, boolean last) {
		showMessage(null, 0, message, last);
	}
}
