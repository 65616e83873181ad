package com.velvotec.s520watch.activity;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.net.DateUtil;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.entity.Device;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.entity.User;

import java.util.HashMap;
import java.util.Map;

class DeviceActivity$16 extends ApiAction {

    final DeviceActivity activity;

    DeviceActivity$16(DeviceActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public Object request(int api) {
        return this.fetchDeviceDetail(api);
    }

    @Override
    public void response(ReturnValue returnValue) {
        Device res = (Device) returnValue.result;
        activity.logger.info("loadDeviceDetail()", "获取完毕！result: " + res);
        if (returnValue.isSuccess == true) {
            activity.outDatetime = res.getOutDatetime();
            String valueDateStr = DateUtil.formatWith("yyyy-MM-dd", activity.outDatetime);
            activity.expireDateView.setText(activity.getResources().getString(R.string.out_datetime) + valueDateStr);
        }
    }

    public Device fetchDeviceDetail(int api) {
        activity.logger.info("LoadDeviceDetailTask", "LoadDeviceDetailTask开始获取设备信息...");
        Map<String, String> params = new HashMap<String, String>();
        if (ManbuConfig.curUser == null) {
            ManbuConfig.curUser = (User) activity.context.getCachedObject("curUser");
        }
        params.put("SerialNumber", ManbuConfig.getCurDeviceSerialnumber());
        ServerApi serverApi = ServerApi.getInstance();
        String url = Api.getApi(api);
        return serverApi.invokeWithMap(url, params, Device.class, activity.context);
    }
}
