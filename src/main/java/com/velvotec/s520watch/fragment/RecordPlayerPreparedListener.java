/*
 * Once the MediaPlayer has prepared a recording, shows the playing-tape tip on the fragment's
 * progress text and starts its animation.
 */
package com.velvotec.s520watch.fragment;

import android.media.MediaPlayer;
import com.velvotec.s520watch.R;

class RecordPlayerPreparedListener implements MediaPlayer.OnPreparedListener
{
	final MapFragment fragment;
	
	RecordPlayerPreparedListener(MapFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onPrepared(android.media.MediaPlayer mp)
	{
		fragment.progressText.setText(R.string.tips_play_tape);
		fragment.progressText.setAnimating(true);
	}

}
