/*
 * Draws a blue 90-degree arc that turns by itself. Each draw paints the arc at the current start
 * angle, advances that angle by 10 degrees and schedules the next draw 50 ms later, so the wheel
 * keeps spinning while it is shown.
 */
package com.velvotec.s520watch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 转动的进度圈(发送中的消息). 调用处只保存它的引用.
 */
public class ProgressWheel extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int angle = 0;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setColor(0xff1e88e5);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Inset by the 6 px stroke width so the stroke stays inside the view.
		rect.set(6, 6, getWidth() - 6, getHeight() - 6);
		canvas.drawArc(rect, angle, 90, false, paint);
		// Wraps the angle, so 350 becomes 0.
		angle = (angle + 10) % 360;
		postInvalidateDelayed(50);
	}
}
