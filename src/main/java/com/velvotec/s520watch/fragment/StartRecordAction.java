/*
 * Asks the server to start recording on the current device and shows the outcome on the record
 * button's tag and the progress text. A reply counts as success only when ApiAction's own check
 * passes and the reply is exactly "0".
 */
package com.velvotec.s520watch.fragment;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.ReturnValue;

import java.util.HashMap;
import java.util.Map;

class StartRecordAction extends ApiAction
{
	final MapFragment fragment;
	
	StartRecordAction(MapFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean isSuccessed(Object response)
	{
		return isResultOk((String) response);
	}

	@Override
	public Object request(int apiId)
	{
		return sendRequest(apiId);
	}

	public String sendRequest(int apiId)
	{
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
		return fragment.serverApi.invokeWithMap(Api.getApi(apiId), args, String.class, fragment.activity);
	}

	public boolean isResultOk(String response)
	{
		return super.isSuccessed(response) && "0".equals(response);
	}

	@Override
	public void response(ReturnValue retval)
	{
		if (retval.isSuccess)
		{
			fragment.recordButton.setTag(R.id.imageButton_recored, true);
			fragment.progressText.setText(R.string.tips_recoreding);
			fragment.progressText.setAnimating(true);
		}
		else
		{
			fragment.recordButton.setTag(R.id.imageButton_recored, false);
			fragment.recordAnimation.stop();
			// A result of "1" shows the device-offline tip, and any other failure shows the
			// generic operation-failed tip. Either one is followed by the record-failed tip with a
			// delay argument of 1000.
			if ("1".equals(retval.result))
			{
				fragment.progressText.showTextDelayed(R.string.tips_device_no_online, 0, null, false);
				fragment.progressText.showTextDelayed(R.string.tips_recored_fail, 1000, null, true);
			}
			else
			{
				fragment.progressText.showTextDelayed(R.string.tips_data_operation_fail, 0, null, false);
				fragment.progressText.showTextDelayed(R.string.tips_recored_fail, 1000, null, true);
			}
		}
	}
}
