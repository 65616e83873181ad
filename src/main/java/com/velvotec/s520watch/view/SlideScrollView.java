package com.velvotec.s520watch.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView whose touches are also handed to a listener, so that a row inside it (a SlideView)
 * can slide sideways; a sideways move is not taken for a scroll.
 */
public class SlideScrollView extends ScrollView {
	private OnChildViewTouchListener listener;
	private float downX, downY;

	public SlideScrollView(Context context) {
		super(context);
	}

	public SlideScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChildViewTouchListener(OnChildViewTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (listener != null) {
			listener.onChildViewTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The down point is kept to judge each move's direction.
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			// Sideways moves are left to the child, so the row can slide.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * The child of within, depth levels down, under the screen point (rawX, rawY); null if none.
	 */
	public View findChildView(int rawX, int rawY, ViewGroup within, int depth) {
		Rect rect = new Rect();
		int[] location = new int[2];
		for (int i = 0; i < within.getChildCount(); i++) {
			View child = within.getChildAt(i);
			// Screen coordinates, to match rawX and rawY.
			child.getLocationOnScreen(location);
			rect.set(location[0], location[1], location[0] + child.getWidth(), location[1] + child.getHeight());
			// The first child in index order that contains the point wins; its siblings are not
			// tried after it.
			if (rect.contains(rawX, rawY)) {
				// depth 1 returns a direct child; a child that is not a ViewGroup ends the descent
				// early.
				if (depth <= 1 || !(child instanceof ViewGroup)) {
					return child;
				}
				return findChildView(rawX, rawY, (ViewGroup) child, depth - 1);
			}
		}
		return null;
	}

	/**
	 * Hears every touch that SlideScrollView sees, before the scroll view handles it.
	 */
	public interface OnChildViewTouchListener {
		void onChildViewTouchEvent(MotionEvent event);
	}
}
