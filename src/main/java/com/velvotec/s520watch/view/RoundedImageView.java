/*
 * Image view that, when corner_radius is above zero, clips each draw to a rounded rectangle of the
 * view's full size before ImageView paints its content. A zero or missing radius draws as a plain
 * image view.
 */
package com.velvotec.s520watch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvotec.s520watch.R;

/**
 * 圆角图片(头像): 按 corner_radius 裁剪.
 */
public class RoundedImageView extends ImageView {
	private float cornerRadius;
	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cornerRadius > 0) {
			// Reset first because the path is reused across draws; otherwise rounded rectangles
			// would pile up.
			clip.reset();
			bounds.set(0, 0, getWidth(), getHeight());
			clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
			canvas.clipPath(clip);
		}
		super.onDraw(canvas);
	}
}
