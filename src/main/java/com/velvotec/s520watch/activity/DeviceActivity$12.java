package com.velvotec.s520watch.activity;

import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.entity.ReturnValue;

import java.util.Map;

class DeviceActivity$12 extends ApiAction {

    final DeviceActivity activity;
    private final Map              params;

    DeviceActivity$12(DeviceActivity activity, final Map params) {
        super();
        this.activity = activity;
        this.params = params;
    }


    @Override
    public Object request(int api) {
        return this.requestApi(api);
    }

    @Override
    public void response(ReturnValue returnValue) {
        if (returnValue.isSuccess == true) {
            String strResult = (String) returnValue.result;
        }
    }

    public String requestApi(int api) {
        ServerApi serverApi = ServerApi.getInstance();
        String url = Api.getApi(api);
        return serverApi.invokeWithMap(url, this.params, String.class, activity.context);
    }

    @Override
    public boolean isSuccessed(Object result) {
        String res = (String) result;
        return isSuccessfulResponse(res);
    }

    public boolean isSuccessfulResponse(String res) {
        return super.isSuccessed(res);
    }
}
