/*
 * When a recording finishes playing, shows the playback-completed tip on the fragment's progress
 * text, with a delay argument of 0.
 */
package com.velvotec.s520watch.fragment;

import android.media.MediaPlayer;
import com.velvotec.s520watch.R;

class RecordPlayerCompletionListener implements MediaPlayer.OnCompletionListener
{
	final MapFragment fragment;
	
	RecordPlayerCompletionListener(MapFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		fragment.progressText.showTextDelayed(R.string.tips_play_tape_completed, 0, null,
				true);
	}
	
}
