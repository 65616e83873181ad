package com.velvotec.s520watch.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ManbuApplication;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.net.ApiRequester;
import com.velvotec.s520watch.net.SystemUtil;
import com.velvotec.s520watch.entity.User;
import com.velvotec.s520watch.service.PopMessageService;
import com.velvotec.s520watch.view.SwitchView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceActivity extends BaseActivity {
    Date outDatetime;
    String deviceName;
    String oldPassword, newPassword, loginName;
    TextView expireDateView;
    private boolean menuVisible = true;// 标识菜单
    private LinearLayout menuLayout = null;
    private ImageButton hiddenButton = null;
    private ImageButton backButton = null;
    Button deviceNameButton = null;

    PopupWindow renamePopup = null;
    PopupWindow passwordPopup = null;
    EditText deviceNameInput = null;
    View popupView = null;
    private Button popupConfirmButton = null;
    private Button popupCancelButton = null;
    private View rootView = null;
    private ImageButton expandButton = null;

    EditText buttonNo1Input = null;
    EditText buttonNo2Input = null;
    EditText sosNoInput = null;
    EditText listenNoInput = null;
    private Button saveButton = null;

    private SwitchView messagePushSwitch = null;

    private RelativeLayout infoRow = null;

    private RelativeLayout factoryResetRow = null;
    private RelativeLayout feedbackRow = null;
    private RelativeLayout aboutRow = null;
    private RelativeLayout changePasswordRow = null;

    Intent intent = null;
    private List<User> userList = new ArrayList<User>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        menuLayout = (LinearLayout) findViewById(R.id.device_menu_layout);
        hiddenButton = (ImageButton) findViewById(R.id.hidden_button);
        hiddenButton.setVisibility(View.GONE);
        backButton = (ImageButton) findViewById(R.id.back_button);

        deviceNameButton = (Button) findViewById(R.id.device_set_name);
        if (ManbuConfig.CurDevice != null) {
            deviceNameButton.setText(ManbuConfig.CurDevice.getDeviecName());
        }
        expandButton = (ImageButton) findViewById(R.id.btn_set_expand);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.customdialog, null);
        rootView = getWindow().getDecorView();
        popupConfirmButton = (Button) popupView
                .findViewById(R.id.subDeviceNameButton);
        popupCancelButton = (Button) popupView
                .findViewById(R.id.cancelSubDeviceNameButton);
        deviceNameInput = (EditText) popupView.findViewById(R.id.deviceNameInput);
        // 联系人部分
        buttonNo1Input = (EditText) findViewById(R.id.edt_dial_or_poweroff);
        buttonNo2Input = (EditText) findViewById(R.id.edt_change_mode);
        sosNoInput = (EditText) findViewById(R.id.edt_sos_no);
        listenNoInput = (EditText) findViewById(R.id.edt_listen_no);
        saveButton = (Button) findViewById(R.id.save_contact_number_button);

        //消息推送设置
        messagePushSwitch = (SwitchView) findViewById(R.id.popupmessage_switch_view);

        //信息界面
        infoRow = (RelativeLayout) findViewById(R.id.info_layout);
        //设置side的当前版本号显示
        TextView verion = (TextView) findViewById(R.id.textView_update_version);
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            String pkName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
            verion.setText(getResources().getString(R.string.version) + " " + pkName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //反馈界面
        feedbackRow = (RelativeLayout) findViewById(R.id.feedback_layout);
        //关于界面
        aboutRow = (RelativeLayout) findViewById(R.id.about_layout);
        //工厂重置
        factoryResetRow = (RelativeLayout) findViewById(R.id.factory_reset_layout);
        //修改密码部分
        changePasswordRow = (RelativeLayout) findViewById(R.id.change_password_layout);
        //到期时间标签
        expireDateView = (TextView) findViewById(R.id.expire_date_textview);
        //查看Device详细信息
        refreshDeviceDetail();
        // 修改密码
        changePasswordRow.setOnClickListener(new DeviceActivity$1(this));
        // 意见反馈
        feedbackRow.setOnClickListener(new DeviceActivity$2(this));
        // 关于
        aboutRow.setOnClickListener(new DeviceActivity$3(this));
        // 工厂重置
        factoryResetRow.setOnClickListener(new DeviceActivity$4(this));
        // 设备信息
        infoRow.setOnClickListener(new DeviceActivity$5(this));
        // Setting switch on/off status
        if (SystemUtil.isServiceRunning(this, PopMessageService.class)) {
            messagePushSwitch.setSwitchStatus(true);
        } else {
            messagePushSwitch.setSwitchStatus(false);
        }
        renamePopup = new PopupWindow(popupView, getScreenWidth() * 5 / 6, getScreenHeight() / 3);
        renamePopup.setFocusable(true);

        bindBackButton();

        // on/off message push on device info page
        messagePushSwitch.setOnSwitchChangeListener(new DeviceActivity$6(this));

        // 加载设备信息
        loadDeviceDetail();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    // 按钮绑定
    protected void bindBackButton() {
        backButton.setOnClickListener(new DeviceActivity$7(this));
    }

    // 点击事件
    public void ClickButton(View view) {
        switch (view.getId()) {
            case R.id.layout_set_expand:
                // 单击按钮事件
                // 1.设置按钮点击图片
                if (menuVisible == true) {
                    // 2.显示菜单
                    menuLayout.setVisibility(View.VISIBLE);
                    menuVisible = false;
                    expandButton.setImageResource(R.drawable.icon_menu_expanded_new);
                    // 联系人
                    saveButton.setOnClickListener(new DeviceActivity$8(this));

                } else {
                    // 2.隐藏菜单
                    menuLayout.setVisibility(View.GONE);
                    menuVisible = true;
                    expandButton.setImageResource(R.drawable.icon_menu_collapsed);

                }
                break;
            case R.id.device_set_name:
                renamePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                // 修改设备名称
                popupConfirmButton.setOnClickListener(new DeviceActivity$9(this));
                // 取消修改设备名称
                popupCancelButton.setOnClickListener(new DeviceActivity$10(this));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    protected void finishIfNotRoot() {
        if (ManbuApplication.activityList.indexOf(this) > 0)
            finish();
    }

    // 保存联系人设置
    public void saveContactNumbers() {
        Map<String, String> params = new HashMap<String, String>();
        String serialNumber = ManbuConfig.getCurDeviceSerialnumber();
        String buttonNo1 = buttonNo1Input.getText().toString();
        String buttonNo2 = buttonNo2Input.getText().toString();
        String sosNo = sosNoInput.getText().toString();
        String listenNo = listenNoInput.getText().toString();

        params.put("Serialnumber", serialNumber);
        params.put("ButtonNo1", buttonNo1);
        params.put("ButtonNo2", buttonNo2);
        params.put("SOSNo", sosNo);
        params.put("ListenNo", listenNo);
        apiRequester.requestAsync(Api.SHX520SetManyPhoneConfig, new DeviceActivity$11(this, params), null);
    }

    // 更改device name
    public void updateDeviceName() {
        ApiRequester requester = ApiRequester.newInstance(context);
        Map<String, String> params = new HashMap<String, String>();
        if (null != ManbuConfig.CurDevice) {
            params.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
            params.put("DeviceName", deviceName);
        }
        requester.requestAsync(Api.UpdateDeviceName, new DeviceActivity$12(this, params), null);
    }

    // 加载设备信息
    void loadDeviceDetail() {
        apiRequester.requestAsync(Api.GetDeviceDetial, new DeviceActivity$13(this), null);
    }

    public void factoryReset() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
        apiRequester.requestAsync(Api.SHX520Factory, new DeviceActivity$14(this, params), null);
    }

    public void changePassword() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("LoginName", loginName);
        params.put("old_pwd", oldPassword);
        params.put("new_pwd", newPassword);
        apiRequester.requestAsync(Api.UpdatePassword, new DeviceActivity$15(this, params), null);
    }

    public void refreshDeviceDetail() {
        apiRequester.requestAsync(Api.GetDeviceDetial, new DeviceActivity$16(this), null);
    }
}
