/*
 * Passes touch events from the popup's scroll view to the SlideView row under the finger, so a row
 * in slidableDeviceList can be swiped.
 */
package com.velvotec.s520watch.fragment;

import android.view.MotionEvent;

import com.velvotec.s520watch.view.SlideScrollView.OnChildViewTouchListener;
import com.velvotec.s520watch.view.SlideView;

class SlideItemTouchListener implements
		OnChildViewTouchListener
{
	final BluetoothPopupWindow owner;
	SlideItemTouchListener(BluetoothPopupWindow owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onChildViewTouchEvent(MotionEvent event)
	{
		owner.mapFragment.logger.debug("onChildViewTouchEvent",
				event);
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				// Only ACTION_DOWN picks the target row, using raw screen coordinates. Later
				// events go to that same row, or are ignored if none was found.
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				owner.slideView = (SlideView) owner.scrollView
						.findChildView(x, y,
								owner.slidableDeviceList, 1);
				break;
			}
		}
		if (null != owner.slideView)
		{
			owner.slideView.handleTouchEvent(event);
		}
	}

	
}
