/*
 * Unchecked exception marking a destroyed server session, thrown by SessionTimeoutThread.
 */
package com.velvotec.s520watch.net;

public class SessionExpiredException extends RuntimeException {
	public SessionExpiredException() {
	}

	public SessionExpiredException(String detailMessage) {
		super(detailMessage);
	}
}
