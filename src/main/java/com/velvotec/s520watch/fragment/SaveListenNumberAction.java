/*
 * ApiAction that stores selectedNumber as the listen number in phoneNumbers[3] and sends it with
 * the current device's serial number. On success it shows the server's result and asks the
 * fragment to reload device details; on failure it shows a generic error. The number editor popup
 * is dismissed either way.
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

 class SaveListenNumberAction  extends ApiAction{
	 final NumberSaveClickListener owner;
	 SaveListenNumberAction(NumberSaveClickListener outer){
	 super();
	 owner=outer;
	 }
	 @Override
	 public Object request(int apiId) {
	 return sendListenNo(apiId);
	 }
	
	 public String sendListenNo(int apiId) {
	 Map map = new HashMap();
	 // The local copy is updated while the request is built, before the server answers, and it is
	 // not undone on failure.
	 owner.fragment.phoneNumbers[3] = owner.fragment.selectedNumber;
	 map.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
	 map.put("ListenNo", owner.fragment.phoneNumbers[3]);
	 return owner.fragment.serverApi.invokeWithMap(Api.getApi(apiId), map, java.lang.String.class, owner.fragment.activity);
	 }
	
	 @Override
	 public void response(ReturnValue returnValue) {
	 if (returnValue.isSuccess)
	 {
	 ToastUtil.show(owner.fragment.activity, returnValue.result.toString());
	 owner.fragment.requestDeviceDetail();
	 } else
	 {
	 ToastUtil.show(owner.fragment.activity, R.string.tips_data_operation_fail);
	 }
	 owner.fragment.numberEditPopup.dismiss();
	 }
	
}
