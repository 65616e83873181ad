/*
 * Shows a short toast from either a string resource id or text. The calling thread must have a
 * Looper, as Toast requires.
 */
package com.velvotec.s520watch.net;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时间显示的提示.
 */
public class ToastUtil {

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
