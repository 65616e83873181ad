/*
 * Asks the server to set the watch's Bluetooth switch to the opposite of the enabled value the
 * action was built with, then mirrors the outcome on modeButtonOne. The button's
 * R.id.imageButton_bluetooth tag and background hold the shown state. A successful turn-on sets
 * true with bluetee_btn_1. A successful turn-off or any failed request sets false with
 * bluetee_btn_0.
 */
package com.velvotec.s520watch.fragment;

import android.content.Intent;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.net.ToastUtil;

import java.util.HashMap;
import java.util.Map;

class BluetoothSwitchAction extends ApiAction
{
	final MapFragment fragment; 
	private final boolean enabled;
	BluetoothSwitchAction(MapFragment fragment,boolean enabled)
	{
		super();
		this.fragment = fragment;
		this.enabled = enabled;
	}

	@Override
	public boolean isSuccessed(Object response)
	{
		return acceptResult((String)response);
	}

	@Override
	public Object request(int apiId)
	{
		return sendRequest(apiId);
	}
	
	public String sendRequest(int apiId)
	{
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("Serialnumber", ManbuConfig
				.getCurDeviceSerialnumber());
		// Example: built with enabled false, Flag is sent as true to switch on. Built with enabled
		// true, Flag is false.
		args.put("Flag", !enabled);
		return fragment.serverApi.invokeWithMap(
				Api.getApi(apiId), args, String.class,
				fragment.activity);
	}
	
	public boolean acceptResult(String response)
	{
		// No reply (null) is a failure
		return response != null;
	}
	@Override
	public void response(ReturnValue retval)
	{
		// The server's reply is shown; a failed request has none.
		if (retval.result != null)
			ToastUtil.show(fragment.activity, retval.result.toString());
		if(retval.isSuccess)
		{
			if(!enabled)
			{
				//开启蓝牙
				fragment.modeButtonOne.setTag(R.id.imageButton_bluetooth, true);
				fragment.modeButtonOne.setBackgroundResource(R.drawable.bluetee_btn_1);
				//开启蓝牙成功后，打开系统蓝牙设置
				Intent intentOpenBluetoothSettings = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
				fragment.startActivityForResult(intentOpenBluetoothSettings , 3822);
				ServerApi.cookieStore = null;
			}
			else
			{
				//关闭蓝牙
				fragment.modeButtonOne.setTag(R.id.imageButton_bluetooth, false);
				fragment.modeButtonOne.setBackgroundResource(R.drawable.bluetee_btn_0);
			}
		}
		else
		{
			//开关蓝牙失败
			fragment.modeButtonOne.setTag(R.id.imageButton_bluetooth, false);
			fragment.modeButtonOne.setBackgroundResource(R.drawable.bluetee_btn_0);
		}
	}
	
}
