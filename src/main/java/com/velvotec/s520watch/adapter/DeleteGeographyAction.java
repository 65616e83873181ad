/*
 * Request callback for deleting one geography. request sends the prepared Id map to the API id it
 * is given through ServerApi and returns the reply as a String. response shows a toast with the
 * outcome and, on success, removes the item at the stored position and refreshes the adapter.
 */
package com.velvotec.s520watch.adapter;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.net.ToastUtil;

import java.util.HashMap;

class DeleteGeographyAction extends ApiAction {
	final GeographyAdapter outer;
	private final HashMap params;
	/**
	 * Index captured when the delete was clicked; it is used as is when the reply arrives.
	 */
	private final int position;

	DeleteGeographyAction(GeographyAdapter adapter, HashMap params, int position) {
		this.outer = adapter;
		this.params = params;
		this.position = position;
	}

	public boolean checkSuccess(String value) {
		return super.isSuccessed(value);
	}

	@Override
	public boolean isSuccessed(Object value) {
		return checkSuccess((String) value);
	}

	@Override
	public Object request(int apiId) {
		return sendRequest(apiId);
	}

	public String sendRequest(int apiId) {
		return ServerApi.getInstance().invokeWithMap(Api.getApi(apiId), params, String.class, outer.context);
	}

	@Override
	public void response(ReturnValue value) {
		if (value.isSuccess) {
			ToastUtil.show(outer.context, R.string.delete_success);
			outer.geographies.remove(position);
			outer.setGeographies(outer.geographies);
			outer.notifyDataSetChanged();
		} else {
			ToastUtil.show(outer.context, R.string.delete_fail);
		}
	}
}
