/*
 * Receives the ReturnValue messages posted by CallbackRequestThread and, on the Looper it was
 * created on, passes each one to the response() method of the action that made the request.
 */
package com.velvotec.s520watch.net;

import android.os.Handler;
import android.os.Message;

import com.velvotec.s520watch.entity.ReturnValue;

/**
 * 在主线程中把请求结果交给ApiAction.response()回调.
 */
class ResponseHandler extends Handler {
	final ApiRequester owner;
	
	ResponseHandler(ApiRequester apiRequester) {
		super();
		this.owner = apiRequester;
	}
	
	@Override
	public void handleMessage(Message msg) {
		ReturnValue returnValue = (ReturnValue)msg.obj;
		returnValue.acton.response(returnValue);
	}
	
}
