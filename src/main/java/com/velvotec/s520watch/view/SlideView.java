/*
 * Horizontal row that slides its scroll position between 0 and the holder's width.
 * handleTouchEvent drags the row on mostly sideways moves, and on up or cancel animates it open or
 * shut by a halfway rule. computeScroll advances that Scroller animation frame by frame, and
 * shrink closes the row the same way.
 */
package com.velvotec.s520watch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.velvotec.s520watch.R;

/**
 * List row that slides left to show its "holder" (the delete area). The list hands the row its
 * touches (handleTouchEvent); the listener hears the status, 2 meaning fully open.
 */
public class SlideView extends LinearLayout {

	public interface OnSlideListener {
		int SLIDE_STATUS_OFF = 0;
		int SLIDE_STATUS_START_SCROLL = 1;
		int SLIDE_STATUS_ON = 2;

		void onSlideChanged(View view, int status);
	}

	private LinearLayout viewContent;
	private View holder;
	private Scroller scroller;
	private OnSlideListener onSlideListener;
	private int lastX, lastY;

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		scroller = new Scroller(context);
		// Inflates into this layout itself; view_content and holder are looked up from it right
		// after, so both ids must exist in that layout.
		View.inflate(context, R.layout.activity_listview_delete_slide_view_merge, this);
		viewContent = (LinearLayout) findViewById(R.id.view_content);
		holder = findViewById(R.id.holder);
	}

	public void setContentView(View view) {
		viewContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener l) {
		onSlideListener = l;
	}

	/** 收起，不通知监听者 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	public void handleTouchEvent(MotionEvent event) {
		int x = (int) event.getX(), y = (int) event.getY();
		int holderWidth = holder.getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new down stops any running open or close animation, so the finger takes over from
			// the current position.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			notifySlide(OnSlideListener.SLIDE_STATUS_START_SCROLL);
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = x - lastX;
			// Only moves at least twice as wide as tall drag the row: dx 10 with dy 4 slides it,
			// dx 10 with dy 6 does not.
			if (Math.abs(dx) >= Math.abs(y - lastY) * 2) {
				// A finger moving left (negative dx) raises scrollX, clamped to 0..holderWidth;
				// with holder 120, scrollX 100 and dx -40 the result is 120.
				int scrollX = Math.max(0, Math.min(holderWidth, getScrollX() - dx));
				scrollTo(scrollX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Opens only past half the holder; with holder 120 it opens when scrollX is above 60.
			boolean open = getScrollX() > holderWidth * 0.5;
			smoothScrollTo(open ? holderWidth : 0);
			notifySlide(open ? OnSlideListener.SLIDE_STATUS_ON : OnSlideListener.SLIDE_STATUS_OFF);
			break;
		}
		// Saved for every action, so the first move measures from the down point.
		lastX = x;
		lastY = y;
	}

	private void notifySlide(int status) {
		if (onSlideListener != null) {
			onSlideListener.onSlideChanged(this, status);
		}
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		// Duration is 3 ms per pixel, so 120 px takes 360 ms; invalidate starts the computeScroll
		// loop.
		scroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Keeps asking for frames until the Scroller reports the animation done.
			postInvalidate();
		}
	}
}
