/*
 * ApiAction that writes selectedNumber into the phoneNumbers slot named by numberSaveButton's
 * Integer tag, then sends all four numbers together, so the other slots are sent again with their
 * current values. On success it shows the server's result and reloads device details; on failure
 * it shows an error. The editor popup closes in both cases.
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

 class SavePhoneNumbersAction  extends ApiAction {

	 final NumberSaveClickListener owner;
	 SavePhoneNumbersAction(NumberSaveClickListener outer){
	 super();
	 owner=outer;
	 }
	 @Override
	 public Object request(int apiId) {
	 return sendButtonNos(apiId);
	 }

	 public String sendButtonNos(int apiId) {
	 Map map = new HashMap();
	 // Slots map to fields as 0 ButtonNo1, 1 ButtonNo2, 2 SOSNo and 3 ListenNo; a tag of 2
	 // replaces only SOSNo.
	 int slot = ((Integer)owner.fragment.numberSaveButton.getTag()).intValue();
	 owner.fragment.phoneNumbers[slot] = owner.fragment.selectedNumber;
	 map.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
	 map.put("ButtonNo1", owner.fragment.phoneNumbers[0]);
	 map.put("ButtonNo2", owner.fragment.phoneNumbers[1]);
	 map.put("SOSNo", owner.fragment.phoneNumbers[2]);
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
