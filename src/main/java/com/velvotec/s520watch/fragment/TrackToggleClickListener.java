/*
 * Toggles fragment.trackingEnabled from the playback button and swaps its image between gj_open
 * and gj_close. Only the turn-on path calls fragment.onPlaybackClick.
 */
package com.velvotec.s520watch.fragment;

import android.view.View;
import com.velvotec.s520watch.R;

class TrackToggleClickListener implements View.OnClickListener
{
	final MapFragment fragment;
	
	TrackToggleClickListener(MapFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		if (fragment.trackingEnabled)
		{
			fragment.playbackButton.setImageResource(R.drawable.gj_open);
			fragment.trackingEnabled = false;
			fragment.logger.warn("btn_more", "这段代码永远不会执行!");
		}
		else
		{
			fragment.playbackButton.setImageResource(R.drawable.gj_close);
			fragment.trackingEnabled = true;
			fragment.onPlaybackClick(fragment.playbackButton);
		}
	}

}
