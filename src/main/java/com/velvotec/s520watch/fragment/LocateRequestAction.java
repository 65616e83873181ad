/*
 * ApiAction that sends the current device's serial number to the API chosen by apiId. A result
 * counts as success only if it passes the base check and equals "0" exactly. The response shows a
 * success or failure toast based on the ReturnValue.
 */
package com.velvotec.s520watch.fragment;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.net.ToastUtil;

import java.util.HashMap;
import java.util.Map;

class LocateRequestAction extends ApiAction{
/**
 * Not final: the no-argument constructor leaves it null, while request and response both
 * dereference it.
 */
MapFragment fragment;

LocateRequestAction() {
}

LocateRequestAction(MapFragment mapfragment) {
fragment=mapfragment;
}

@Override
public boolean isSuccessed(Object result) {
return isSuccessResult((String)result);
}

@Override
public Object request(int apiId) {
return requestApi(apiId);
}

public String requestApi(int apiId) {
Map map = new HashMap();
map.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());

// The result comes back as a String, which isSuccessed casts again.
return fragment.serverApi.invokeWithMap(Api.getApi(apiId), map, java.lang.String.class, fragment.activity);
}

public boolean isSuccessResult(String ret) {
return super.isSuccessed(ret) && "0".equals(ret);
}

@Override
public void response(ReturnValue returnValue) {
if (returnValue.isSuccess) ToastUtil.show(fragment.activity, R.string.tips_position_success);
else
ToastUtil.show(fragment.activity, R.string.tips_position_fail);
}
}
