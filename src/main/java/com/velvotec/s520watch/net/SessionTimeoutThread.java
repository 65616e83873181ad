/*
 * Thread whose run only throws SessionExpiredException; ServerApi.createPost starts it when
 * re-login fails.
 */
package com.velvotec.s520watch.net;

class SessionTimeoutThread extends Thread {

	final ServerApi owner;

	SessionTimeoutThread(ServerApi owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		throw new SessionExpiredException("The Session Has Been Destroy! Please Login In Again!");
	}
}
