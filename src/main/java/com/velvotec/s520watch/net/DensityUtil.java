/*
 * Converts dp to pixels using the screen density, rounding to the nearest pixel by adding 0.5
 * before truncating. Example: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
 */
package com.velvotec.s520watch.net;

import android.content.Context;

/**
 * dp与像素的换算.
 */
public class DensityUtil {

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
