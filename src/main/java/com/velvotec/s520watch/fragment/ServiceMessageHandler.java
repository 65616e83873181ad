/*
 * Handler bound to the given Looper that passes each message, with its fragment, to
 * MapFragment.handleServiceMessage, so messages are handled on that looper's thread.
 */
package com.velvotec.s520watch.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ServiceMessageHandler extends Handler {

	final MapFragment mapFragment;

	ServiceMessageHandler(MapFragment fragment,
			Looper looper) {
		super(looper);
		this.mapFragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		MapFragment.handleServiceMessage(this.mapFragment, msg);
	}
}
