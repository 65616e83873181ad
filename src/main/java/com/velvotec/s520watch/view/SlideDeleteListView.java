/*
 * List that, at ACTION_DOWN, picks the SlideView row under the finger and forwards every event of
 * that gesture to it before the ListView handles the same event. A down outside any SlideView row
 * clears the choice, so nothing is forwarded.
 */
package com.velvotec.s520watch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 行为 SlideView 的列表(适配器的 getItem 返回该行的 SlideView): 把触摸交给按下时所在的行.
 */
public class SlideDeleteListView extends ListView {
	private SlideView focusedItem;

	public SlideDeleteListView(Context context) {
		super(context);
	}

	public SlideDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			Object item = position == INVALID_POSITION ? null : getItemAtPosition(position);
			// Null when the down lands between rows or on an item that is not a SlideView.
			focusedItem = item instanceof SlideView ? (SlideView) item : null;
		}
		if (focusedItem != null) {
			focusedItem.handleTouchEvent(event);
			// 行已滑开: 抬起交给ListView时当作取消, 不当作点击该行
			if (event.getAction() == MotionEvent.ACTION_UP && focusedItem.getScrollX() != 0) {
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.onTouchEvent(event);
	}
}
