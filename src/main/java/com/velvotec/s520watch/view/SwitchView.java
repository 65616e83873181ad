/*
 * Two-state toggle drawn as a rounded track with a white knob. A click goes through the view's own
 * OnClickListener, which flips the state, redraws and then notifies. onMeasure asks for 52 by 30
 * dp unless the parent fixes the size.
 */
package com.velvotec.s520watch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. A tap flips it and tells the listener; setSwitchStatus only sets the state
 * (it is called from load handlers and from inside listeners, so it must not call back).
 */
public class SwitchView extends View implements View.OnClickListener {

	public interface OnSwitchChangeListener {
		void onSwitchChanged(View view, boolean isOn);
	}

	private boolean switchOn = false;
	private OnSwitchChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// Registers itself as the click listener; setting another click listener replaces this one
		// and stops the toggling in onClick.
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switchOn = !switchOn;
		// The state changes before the listener runs, so the listener's isOn and getSwitchStatus
		// agree.
		invalidate();
		if (listener != null) {
			listener.onSwitchChanged(this, switchOn);
		}
	}

	public void setSwitchStatus(boolean on) {
		switchOn = on;
		invalidate();
	}

	public boolean getSwitchStatus() {
		return switchOn;
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener l) {
		listener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the height, so both ends of the track are semicircles.
		float h = getHeight(), w = getWidth(), r = h / 2;
		paint.setColor(switchOn ? Color.rgb(0x4c, 0xd9, 0x64) : Color.rgb(0xcc, 0xcc, 0xcc));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob sits at the right end when on and the left end when off, 2 px smaller than the
		// track radius, leaving a rim of track colour.
		canvas.drawCircle(switchOn ? w - r : r, r, r - 2, paint);
	}
}
