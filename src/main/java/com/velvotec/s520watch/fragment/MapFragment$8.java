package com.velvotec.s520watch.fragment;

import android.view.View;

class MapFragment$8 implements View.OnClickListener
{
	final MapFragment fragment;
	
	MapFragment$8(MapFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		// Toggles the alarm button image and the tracking flag. Playback opens only when tracking
		// turns on.
		if (fragment.trackingEnabled)
		{
			fragment.alarmButton.setImageResource(2130837589);
			fragment.trackingEnabled = false;
			fragment.logger.warning("btn_more", "这段代码永远不会执行!");
		}
		else
		{
			fragment.alarmButton.setImageResource(2130837587);
			fragment.trackingEnabled = true;
			fragment.onPlaybackClick(fragment.alarmButton);
		}
	}

}
