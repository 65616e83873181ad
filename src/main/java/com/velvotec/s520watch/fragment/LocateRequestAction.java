package com.velvotec.s520watch.fragment;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.net.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a request for the current device by its serial number and shows a toast with the result.
 */
class LocateRequestAction extends ApiAction{
MapFragment fragment;

LocateRequestAction() {
}

LocateRequestAction(MapFragment mapfragment) {
fragment=mapfragment;
}

@Override
public boolean isSuccessed(Object obj) {
return isSuccessResult((String)obj);
}

@Override
public Object request(int i) {
return requestApi(i);
}

public String requestApi(int i) {
Map map = new HashMap();
map.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());

return fragment.apiClient.post(Api.getApi(i), map, java.lang.String.class, fragment.activity);
}

public boolean isSuccessResult(String ret) {
// A result counts as success only if the base check passes and the body is exactly "0".
return super.isSuccessed(ret) && "0".equals(ret);
}

@Override
public void response(ReturnValue rv) {
String ret = (String)rv.result;
if (rv.isSuccess) ToastUtil.show(fragment.activity, R.string.tips_position_success);
else
ToastUtil.show(fragment.activity, R.string.tips_position_fail);
}
}
