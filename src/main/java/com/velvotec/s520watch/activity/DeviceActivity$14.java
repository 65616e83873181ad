package com.velvotec.s520watch.activity;

import android.widget.Toast;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.entity.ReturnValue;

import java.util.Map;

class DeviceActivity$14 extends ApiAction {

    final DeviceActivity activity;
    private final Map              params;

    DeviceActivity$14(DeviceActivity activity, final Map params) {
        super();
        this.activity = activity;
        this.params = params;
    }


    @Override
    public boolean isSuccessed(Object result) {
        String res = (String) result;
        return isSuccessfulResponse(res);
    }

    @Override
    public Object request(int api) {
        return this.requestApi(api);
    }

    @Override
    public void response(ReturnValue returnValue) {
        if (returnValue.isSuccess == true) {
            Toast.makeText(activity, activity.getResources().getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isSuccessfulResponse(String res) {
        return super.isSuccessed(res);
    }

    public String requestApi(int api) {
        ServerApi serverApi = ServerApi.getInstance();
        String url = Api.getApi(api);
        return serverApi.invokeWithMap(url, this.params, String.class, activity.context);
    }
}
