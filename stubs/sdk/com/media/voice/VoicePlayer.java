// Stand-in for com.media.voice.VoicePlayer (outside voice library): only the members the app calls.
package com.media.voice;

import android.content.Context;
import android.os.Handler;

/** Voice player shared by the rows of a conversation; the rows play the files themselves. */
public class VoicePlayer {
	private final Context context;
	private final Handler handler;

	public VoicePlayer(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
}
