package com.velvotec.s520watch.activity;

import android.widget.Toast;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.entity.User;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceActivity$15 extends ApiAction {

    final DeviceActivity activity;
    private final Map              params;

    DeviceActivity$15(DeviceActivity activity, final Map params) {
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
            Toast.makeText(activity.context, returnValue.result.toString(), Toast.LENGTH_SHORT).show();

            String userlistStr = (String) activity.readPreference("systemSet", "SimpleUserInfoList");
            try {
                JSONArray oldUserArray = new JSONArray(userlistStr);
                JSONArray newUserArray = new JSONArray();
                for (int i = 0; i < oldUserArray.length(); i++) {
                    JSONObject jObject = (JSONObject) oldUserArray.get(i);
                    String name = (String) jObject.get("LoginName");
                    User user = new User();
                    if (name.equals(activity.loginName)) {
                        user.setLoginName(activity.loginName);
                        user.setPassWord(activity.newPassword);
                        jObject.put("PassWord", activity.newPassword);
                        ManbuConfig.curUser.setPassWord(activity.newPassword);
                        activity.savePreference("systemSet", "curUser", user);
                    }
                    newUserArray.put(i, jObject);
                }
                activity.savePreference("systemSet", "SimpleUserInfoList", newUserArray.toString());
                Toast.makeText(activity.context, activity.getResources().getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
                activity.passwordPopup.dismiss();

            } catch (JSONException e) {
                e.printStackTrace();
            }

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
