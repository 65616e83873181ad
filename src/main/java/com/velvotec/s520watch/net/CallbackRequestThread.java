/*
 * Worker for ApiRequester.requestAsync: it runs the call through the owner's executeApi, wraps the
 * result with its API string, action and success flag in a ReturnValue, and posts it to the
 * owner's handler so response() runs on that handler's thread.
 */
package com.velvotec.s520watch.net;

import android.os.Message;

import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.entity.ReturnValue;

import java.util.Map;

/**
 * 执行发送请求的线程,结果通过handler回调通知
 */
class CallbackRequestThread extends StoppableThread {
	final ApiRequester owner;
	
	final private int apiCode;
	final private ApiAction action;
	final private Map params;
	final private String api;
	
	CallbackRequestThread(ApiRequester owner,String name,int apiCode,ApiAction action,Map params,String api) {
		super(name);
		this.owner = owner;
		this.apiCode = apiCode;
		this.action= action;
		this.params = params;
		this.api = api;
	}

	@Override
	protected void doWork() {
		Object t = owner.executeApi(apiCode, action, params, api);
		
		ReturnValue returnValue = new ReturnValue();
		returnValue.api = api;
		returnValue.result = t;
		returnValue.acton = action;
		// isSuccessed runs on this worker thread, and action must be non-null here.
		returnValue.isSuccess = action.isSuccessed(t);
		
		Message msg = owner.handler.obtainMessage();
		msg.obj = returnValue;
		owner.handler.sendMessage(msg);
	}
}
