/*
 * Draws a bitmap with rounded corners over the drawable's bounds by painting a rounded rectangle
 * through a shader that samples the bitmap. Alpha and colour filter go to that single paint.
 */
package com.velvotec.s520watch.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 画成圆角的位图.
 */
public class RoundedDrawable extends Drawable {
	private final Bitmap bitmap;
	private final float cornerRadius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public RoundedDrawable(Bitmap bitmap, float cornerRadius) {
		this.bitmap = bitmap;
		this.cornerRadius = cornerRadius;
		// The shader has no matrix, so the bitmap is sampled at its own pixel size from the canvas
		// origin, and CLAMP repeats edge pixels wherever the bounds reach past it.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	@Override
	public void draw(Canvas canvas) {
		rect.set(getBounds());
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because the area outside the rounded corners is left undrawn.
		return PixelFormat.TRANSLUCENT;
	}
}
