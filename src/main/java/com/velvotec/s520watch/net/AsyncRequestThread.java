/*
 * Worker for ApiRequester.request when asyncExecute is true: it runs the call through the owner's
 * executeApi and drops the result, so nothing reports back to the caller.
 */
package com.velvotec.s520watch.net;

import com.velvotec.s520watch.config.ApiAction;

import java.util.Map;

/**
 * 执行异步请求的线程
 */
class AsyncRequestThread extends StoppableThread {
	final ApiRequester owner;
	
	final private int apiCode;
	final private ApiAction action;
	final private Map params;
	final private String api;
	
	AsyncRequestThread(ApiRequester owner,String name,int apiCode,ApiAction action,Map params,String api) {
		super(name);
		this.owner = owner;
		this.apiCode = apiCode;
		this.action= action;
		this.params = params;
		this.api = api;
	}
	
	@Override
	protected void doWork() {
		owner.executeApi(apiCode, action, params, api);
	}
}
