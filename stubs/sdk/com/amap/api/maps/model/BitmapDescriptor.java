// Stand-in for the AMap (Gaode) map SDK: a plain model that holds what the app adds; it draws nothing.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	private final int resId;
	private final Bitmap bitmap;

	BitmapDescriptor(int resId, Bitmap bitmap) {
		this.resId = resId;
		this.bitmap = bitmap;
	}

	public int getResId() { return resId; }
	public Bitmap getBitmap() { return bitmap; }

	public void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
	}
}
