/*
 * Uploads one crash report away from the crashing thread by passing the AndroidExceptionInfo as
 * the "Text" parameter of "SaveAndroidExceptionInfo"; the server's answer is ignored.
 */
package com.velvotec.s520watch.net;

import com.velvotec.s520watch.config.ManbuApplication;
import com.velvotec.s520watch.entity.AndroidExceptionInfo;

class ExceptionReportThread extends Thread {
	final CrashHandler owner;
	
	private final AndroidExceptionInfo info;

	ExceptionReportThread(CrashHandler crashHandler,AndroidExceptionInfo info) {
		super();
		this.owner = crashHandler;
		this.info = info;
	}
	@Override
	public void run() {
		ServerApi.getInstance().invokeWithParam("SaveAndroidExceptionInfo", "Text", info, String.class, ManbuApplication.getInstance());
	}
}
