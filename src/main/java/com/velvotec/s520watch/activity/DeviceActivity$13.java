package com.velvotec.s520watch.activity;

import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.entity.Device;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.entity.SHX520Device_Config;
import com.velvotec.s520watch.entity.User;

import java.util.HashMap;
import java.util.Map;

class DeviceActivity$13 extends ApiAction {

    final DeviceActivity activity;

    DeviceActivity$13(DeviceActivity activity) {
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

            SHX520Device_Config deviceConfig = res.getSHX520Device_Config();
            boolean isConfigSetted = deviceConfig != null ? true : false;
            if (isConfigSetted == true) ManbuConfig.switchWorkMode(activity.context, deviceConfig.getWorkMode());

            activity.buttonNo1Input.setText(isConfigSetted == true && deviceConfig.getButtonNo1() != null ? deviceConfig.getButtonNo1() : "");
            activity.buttonNo2Input.setText(isConfigSetted == true && deviceConfig.getButtonNo2() != null ? deviceConfig.getButtonNo2() : "");
            activity.sosNoInput.setText(isConfigSetted == true && deviceConfig.getSOSNo() != null ? deviceConfig.getSOSNo() : "");
            activity.listenNoInput.setText(isConfigSetted == true && deviceConfig.getListenNo() != null ? deviceConfig.getListenNo() : "");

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
