package com.velvotec.s520watch.view.date;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the activity's display in pixels; the time picker scales its text by the height.
 */
public class ScreenInfo {
	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Read once at construction; later rotation or resizing is not reflected.
		height = metric.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
