/*
 * Draws a ring progress indicator with the percentage in its middle. The constructor reads the
 * colours, ring width, text size and max from XML attributes, with density-scaled defaults.
 * setProgress clamps the value into 0..max and asks for a redraw. onDraw turns progress into a
 * whole percentage that sets both the arc length and the text. The synchronized getter and setter
 * share the progress field between the calling thread and the UI thread.
 */
package com.velvotec.s520watch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velvotec.s520watch.R;

/**
 * 圆环进度条, 中间显示百分比. setProgress 可在工作线程中调用.
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		float density = getResources().getDisplayMetrics().density;
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xffdddddd);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xff4caf50);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 8 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_text_color, 0xff4caf50);
		textSize = a.getDimension(R.styleable.RoundProgressBar_text_size, 24 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		a.recycle();
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		// Clamped: with max 100, 130 stores 100 and -5 stores 0.
		this.progress = Math.max(0, Math.min(progress, max));
		// postInvalidate, unlike invalidate, may be called off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = Math.min(getWidth(), getHeight()) / 2f;
		// The radius shrinks by half the stroke so the ring's outer edge touches the smaller side
		// of the view.
		float radius = center - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(center, center, radius, paint);
		oval.set(center - radius, center - radius, center + radius, center + radius);
		paint.setColor(roundProgressColor);
		// Integer division truncates: progress 37 of max 40 gives 3700/40 = 92, so the arc sweeps
		// 331.2 degrees and the text reads 92%.
		int percent = getProgress() * 100 / max;
		// Starts at -90 degrees, the top, and sweeps clockwise.
		canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		String text = percent + "%";
		// Centred horizontally by its measured width; adding a third of the text size lowers the
		// baseline so the digits sit near the middle.
		canvas.drawText(text, center - paint.measureText(text) / 2, center + textSize / 3, paint);
	}
}
