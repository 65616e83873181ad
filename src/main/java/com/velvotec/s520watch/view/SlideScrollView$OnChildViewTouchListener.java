package com.velvotec.s520watch.view;

import android.view.MotionEvent;

/**
 * Hears every touch that SlideScrollView sees, before the scroll view handles it.
 */
public interface SlideScrollView$OnChildViewTouchListener {
	void onChildViewTouchEvent(MotionEvent event);
}
