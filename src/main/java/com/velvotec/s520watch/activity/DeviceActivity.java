/*
 * Drives a device settings screen: it shows the current device's name and expiry date, lets the
 * user edit four phone numbers, rename the device, change the login password, ask for a factory
 * reset and toggle a periodic message-push alarm. Every server call goes through a requester with
 * a small ApiAction subclass. That subclass's request builds a parameter map and calls
 * ServerApi.invokeWithMap, and its response updates the views. State is shared through
 * package-visible fields of the activity (device name, passwords, login name, popups, inputs).
 * Click listeners write those fields before calling the request methods that read them, so they
 * must be set first. The current device and user come from static fields of the global config
 * class.
 */
package com.velvotec.s520watch.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuApplication;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.net.ApiRequester;
import com.velvotec.s520watch.net.DateUtil;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.net.SystemUtil;
import com.velvotec.s520watch.entity.Device;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.entity.SHX520Device_Config;
import com.velvotec.s520watch.entity.User;
import com.velvotec.s520watch.service.PopMessageService;
import com.velvotec.s520watch.view.SwitchView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listeners and API actions below are inner classes that take this activity as an explicit
 * argument and reach its fields through it.
 */
public class DeviceActivity extends BaseActivity {
    /**
     * Expiry time of the device, set by the refresh response and formatted into expireDateView.
     */
    Date outDatetime;
    /**
     * Name typed in the rename popup; RenameConfirmClickListener sets it before updateDeviceName
     * reads it.
     */
    String deviceName;
    /**
     * When the password popup opens, oldPassword and loginName come from the current user;
     * newPassword is set on confirm. changePassword sends all three, and ChangePasswordAction's
     * response reuses loginName and newPassword.
     */
    String oldPassword, newPassword, loginName;
    TextView expireDateView;
    /**
     * True means the contact menu is hidden and the next expand click shows it; ClickButton flips
     * it on each click.
     */
    private boolean menuVisible = true;// 标识菜单
    private LinearLayout menuLayout = null;
    private ImageButton hiddenButton = null;
    private ImageButton backButton = null;
    Button deviceNameButton = null;

    /**
     * Built once in onCreate around the rename layout and reused for every rename.
     */
    PopupWindow renamePopup = null;
    /**
     * Replaced by a new popup each time the change-password row is clicked; the cancel listener
     * and the password response dismiss whichever one is current.
     */
    PopupWindow passwordPopup = null;
    EditText deviceNameInput = null;
    /**
     * Holds the rename layout after onCreate, but the change-password listener overwrites it with
     * its own layout. The rename popup keeps the view it was constructed with, so renaming still
     * works afterwards.
     */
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

    /**
     * Holds the intent of whichever screen a row click started last.
     */
    Intent intent = null;
    private List<User> userList = new ArrayList<User>();


    /**
     * Binds all views, then fires two requests to the same detail API: refreshDeviceDetail for the
     * expiry label, then loadDeviceDetail for the contact fields and work mode. It also sets the
     * push switch from whether PopMessageService is running and wires the row listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        menuLayout = (LinearLayout) findViewById(R.id.device_menu_layout);
        hiddenButton = (ImageButton) findViewById(R.id.hidden_button);
        // GONE removes the button from layout, so it takes no space at all.
        hiddenButton.setVisibility(View.GONE);
        backButton = (ImageButton) findViewById(R.id.back_button);

        deviceNameButton = (Button) findViewById(R.id.device_set_name);
        // With no current device, the button keeps its layout text.
        if (ManbuConfig.CurDevice != null) {
            deviceNameButton.setText(ManbuConfig.CurDevice.getDeviecName());
        }
        expandButton = (ImageButton) findViewById(R.id.btn_set_expand);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.customdialog, null);
        // The window's decor view is the anchor the rename popup is shown against.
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
        TextView versionView = (TextView) findViewById(R.id.textView_update_version);
        // Reads the installed package's versionName to label the version view. A missing name
        // shows the literal text null, and a failed lookup leaves the view untouched.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
            versionView.setText(getResources().getString(R.string.version) + " " + versionName);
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
        changePasswordRow.setOnClickListener(new ChangePasswordClickListener(this));
        // 意见反馈
        feedbackRow.setOnClickListener(new FeedbackClickListener(this));
        // 关于
        aboutRow.setOnClickListener(new AboutClickListener(this));
        // 工厂重置
        factoryResetRow.setOnClickListener(new FactoryResetClickListener(this));
        // 设备信息
        infoRow.setOnClickListener(new DeviceInfoClickListener(this));
        // Setting switch on/off status
        if (SystemUtil.isServiceRunning(this, PopMessageService.class)) {
            // The switch reflects whether the push service is running now, not the saved
            // isMessagePush entry. It is set before the change listener is attached further down,
            // so this initial value cannot trigger the alarm logic.
            messagePushSwitch.setSwitchStatus(true);
        } else {
            messagePushSwitch.setSwitchStatus(false);
        }
        // Size is integer arithmetic on the screen size. For a 1080 by 1920 screen, 1080 * 5 / 6 =
        // 900 wide and 1920 / 3 = 640 tall; multiplying before dividing avoids rounding the width
        // down early.
        renamePopup = new PopupWindow(popupView, getScreenWidth() * 5 / 6, getScreenHeight() / 3);
        // Focusable so the name input inside the popup can take keyboard input.
        renamePopup.setFocusable(true);

        bindBackButton();

        // on/off message push on device info page
        messagePushSwitch.setOnSwitchChangeListener(new MessagePushSwitchListener(this));

        // 加载设备信息
        loadDeviceDetail();

    }

    /**
     * Inflates the options menu; returning true lets it be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    // 按钮绑定
    protected void bindBackButton() {
        backButton.setOnClickListener(new BackClickListener(this));
    }

    // 点击事件
    public void ClickButton(View view) {
        // Dispatches by the clicked view's id; any other id is ignored.
        switch (view.getId()) {
            // Toggles the contact-number menu and its icon. The save listener is attached only
            // when the menu opens, so the save button responds only after the menu has been
            // expanded at least once.
            case R.id.layout_set_expand:
                // 单击按钮事件
                // 1.设置按钮点击图片
                if (menuVisible == true) {
                    // 2.显示菜单
                    menuLayout.setVisibility(View.VISIBLE);
                    menuVisible = false;
                    expandButton.setImageResource(R.drawable.icon_menu_expanded_new);
                    // 联系人
                    saveButton.setOnClickListener(new SaveContactNumbersClickListener(this));

                } else {
                    // 2.隐藏菜单
                    menuLayout.setVisibility(View.GONE);
                    menuVisible = true;
                    expandButton.setImageResource(R.drawable.icon_menu_collapsed);

                }
                break;
            case R.id.device_set_name:
                // Shows the rename popup centred with no offset. Its confirm and cancel listeners
                // are attached fresh on every open, replacing the previous ones.
                renamePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                // 修改设备名称
                popupConfirmButton.setOnClickListener(new RenameConfirmClickListener(this));
                // 取消修改设备名称
                popupCancelButton.setOnClickListener(new RenameCancelClickListener(this));
                break;
            default:
                break;
        }
    }

    /**
     * The system back key always closes this screen, whereas the on-screen back button goes
     * through finishIfNotRoot.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Finishes only when this activity sits after the first entry of the app's activity list. At
     * index 0 (root), or -1 (not listed), it stays open.
     */
    protected void finishIfNotRoot() {
        if (ManbuApplication.activityList.indexOf(this) > 0)
            finish();
    }

    // 保存联系人设置
    public void saveContactNumbers() {
        // Sends the four numbers exactly as typed, empty strings included, together with the
        // current device's serial number; no validation happens here.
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
        apiRequester.requestAsync(Api.SHX520SetManyPhoneConfig, new SaveContactNumbersAction(this, params), null);
    }

    // 更改device name
    public void updateDeviceName() {
        // Uses a fresh requester rather than the inherited apiRequester. The map is filled only
        // when there is a current device; the rename listener calls this only in that case, after
        // setting deviceName.
        ApiRequester requester = ApiRequester.newInstance(context);
        Map<String, String> params = new HashMap<String, String>();
        if (null != ManbuConfig.CurDevice) {
            params.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
            params.put("DeviceName", deviceName);
        }
        requester.requestAsync(Api.UpdateDeviceName, new UpdateDeviceNameAction(this, params), null);
    }

    // 加载设备信息
    void loadDeviceDetail() {
        // Same endpoint as refreshDeviceDetail, but a different action that fills the contact
        // inputs and switches the work mode.
        apiRequester.requestAsync(Api.GetDeviceDetial, new LoadDeviceDetailAction(this), null);
    }

    /**
     * Sends only the serial number. It is called from the reset dialog's confirm button, so the
     * user has already confirmed.
     */
    public void factoryReset() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
        apiRequester.requestAsync(Api.SHX520Factory, new FactoryResetAction(this, params), null);
    }

    /**
     * Reads loginName, oldPassword and newPassword, which the password popup sets before calling
     * this. oldPassword is the stored value, which the confirm listener has checked equals the
     * typed one.
     */
    public void changePassword() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("LoginName", loginName);
        params.put("old_pwd", oldPassword);
        params.put("new_pwd", newPassword);
        apiRequester.requestAsync(Api.UpdatePassword, new ChangePasswordAction(this, params), null);
    }

    /**
     * Fetches the device only to update the expiry label; see RefreshDeviceDetailAction.
     */
    public void refreshDeviceDetail() {
        apiRequester.requestAsync(Api.GetDeviceDetial, new RefreshDeviceDetailAction(this), null);
    }

    /**
     * Opens a new change-password popup on each click, preloads the current user's stored login
     * name and password, and wires the popup's confirm and cancel buttons.
     */
    class ChangePasswordClickListener implements android.view.View.OnClickListener {

        final DeviceActivity activity;

        ChangePasswordClickListener(DeviceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View v) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            activity.popupView = inflater.inflate(R.layout.change_password_pop, null);

            // Five sixths of the width and two thirds of the height, e.g. 900 by 1280 on a 1080 by
            // 1920 screen. It is shown centred, 100 pixels down, and closes on an outside touch.
            activity.passwordPopup = new PopupWindow(activity.popupView, activity.getScreenWidth() * 5 / 6, activity.getScreenHeight() * 2 / 3);
            activity.passwordPopup.setFocusable(true);
            activity.passwordPopup.setOutsideTouchable(true);
            activity.passwordPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 100);

            // The password layout reuses the rename dialog's button ids, so these lookups find
            // this popup's own buttons, not the activity's rename buttons.
            Button popupConfirmButton = (Button) activity.popupView.findViewById(R.id.subDeviceNameButton);
            Button popupCancelButton = (Button) activity.popupView.findViewById(R.id.cancelSubDeviceNameButton);
            final EditText oldPasswordInput = (EditText) activity.popupView.findViewById(R.id.old_password_input);
            final EditText newPasswordInput = (EditText) activity.popupView.findViewById(R.id.new_password_input);
            // The typed old password is later compared against this stored value of the logged-in
            // user.
            activity.oldPassword = ManbuConfig.curUser.getPassWord();
            activity.loginName = ManbuConfig.curUser.getLoginName();
            popupConfirmButton.setOnClickListener(new PasswordConfirmClickListener(this, oldPasswordInput, newPasswordInput));

            popupCancelButton.setOnClickListener(new PasswordCancelClickListener(this));
        }

        /**
         * Validates locally before any request. A wrong old password shows a toast and clears that
         * field, and an empty new password shows a toast. Only otherwise is newPassword stored and
         * changePassword called; the popup stays open until the response succeeds.
         */
        class PasswordConfirmClickListener implements android.view.View.OnClickListener {

            final ChangePasswordClickListener outerInstance;
            private final EditText oldPasswordInput;
            private final EditText newPasswordInput;

            PasswordConfirmClickListener(ChangePasswordClickListener outerInstance, EditText oldPasswordInput, EditText newPasswordInput) {
                this.outerInstance = outerInstance;
                this.oldPasswordInput = oldPasswordInput;
                this.newPasswordInput = newPasswordInput;
            }

            @Override
            public void onClick(View v) {
                // Exact, case-sensitive comparison with the stored password.
                if (this.oldPasswordInput.getText().toString().equals(outerInstance.activity.oldPassword) == false) {
                    Toast.makeText(outerInstance.activity.context, outerInstance.activity.getResources().getString(R.string.old_password_is_no_right), Toast.LENGTH_SHORT).show();

                    this.oldPasswordInput.setText("");
                } else if (this.newPasswordInput.getText().toString().equals("") || this.newPasswordInput.getText() == null) {
                    Toast.makeText(outerInstance.activity.context, outerInstance.activity.getResources().getString(R.string.new_password_is_null), Toast.LENGTH_SHORT).show();

                } else {
                    outerInstance.activity.newPassword = this.newPasswordInput.getText().toString();
                    outerInstance.activity.changePassword();
                }
            }
        }

        class PasswordCancelClickListener implements android.view.View.OnClickListener {

            final ChangePasswordClickListener outerInstance;

            PasswordCancelClickListener(ChangePasswordClickListener outerInstance) {
                this.outerInstance = outerInstance;
            }

            @Override
            public void onClick(View v) {
                // Closes without sending anything; the typed values go with the popup.
                outerInstance.activity.passwordPopup.dismiss();

            }

        }
    }

    class FeedbackClickListener implements android.view.View.OnClickListener {

        final DeviceActivity activity;

        FeedbackClickListener(DeviceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Opens the feedback screen and keeps its intent in the activity's shared field.
            activity.intent = new Intent(activity, FeedBackActivity.class);
            activity.startActivity(activity.intent);
        }
    }

    class AboutClickListener implements android.view.View.OnClickListener {

        final DeviceActivity activity;

        AboutClickListener(DeviceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Opens the about screen, reusing the same shared intent field.
            activity.intent = new Intent(activity, AboutActivity.class);
            activity.startActivity(activity.intent);
        }
    }

    /**
     * Asks for confirmation in an AlertDialog; only the positive button leads to factoryReset.
     */
    class FactoryResetClickListener implements android.view.View.OnClickListener {

        final DeviceActivity activity;

        FactoryResetClickListener(DeviceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
            builder.setTitle(activity.getResources().getString(R.string.factory_reset_dialog_title));
            builder.setMessage(activity.getResources().getString(R.string.factory_reset_dialog_message));
            builder.setPositiveButton(activity.getResources().getString(R.string.buttonConfirm), new FactoryResetConfirmListener(this)).setNegativeButton(activity.getResources().getString(R.string.buttonCancel), new FactoryResetCancelListener(this));
            builder.show();
        }

        class FactoryResetConfirmListener implements android.content.DialogInterface.OnClickListener {

            final FactoryResetClickListener outerInstance;

            FactoryResetConfirmListener(FactoryResetClickListener outerInstance) {
                this.outerInstance = outerInstance;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                outerInstance.activity.factoryReset();

            }

        }

        class FactoryResetCancelListener implements android.content.DialogInterface.OnClickListener {

            final FactoryResetClickListener outerInstance;

            FactoryResetCancelListener(FactoryResetClickListener outerInstance) {
                this.outerInstance = outerInstance;
            }

            /**
             * Intentionally empty; choosing cancel sends nothing.
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }

        }
    }

    class DeviceInfoClickListener implements android.view.View.OnClickListener {

        final DeviceActivity activity;

        DeviceInfoClickListener(DeviceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Only shows a hint toast; no screen opens.
            Toast.makeText(activity, activity.getResources().getString(R.string.tip_change_device_info), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Starts or cancels the repeating alarm to match the switch, and records the choice through
     * setPushEnabled and the isMessagePush config entry. An exception is printed, and the steps
     * after it are skipped.
     */
    class MessagePushSwitchListener implements SwitchView.OnSwitchChangeListener {

        final DeviceActivity activity;

        MessagePushSwitchListener(DeviceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSwitchChanged(View v, boolean isOn) {
            try {
                // Both start and cancel build their intent this way, with the receiver's alarm
                // action and OPTION set to 1.
                Intent alarmIntent = new Intent(XSKSystemBroadcastReceiver.ACTION_ALARM);
                alarmIntent.putExtra("OPTION", 1);
                activity.setPushEnabled(isOn);
                if (isOn == true) {
                    // 12000L is passed to SystemUtil as the repeat interval.
                    SystemUtil.startRepeatingAlarm(activity.context, alarmIntent, 12000L);
                    activity.logger.debug("onSwitchChanged()", "定时服务开启");
                } else {
                    SystemUtil.cancelAlarm(activity.context, alarmIntent);
                    activity.logger.debug("onSwitchChanged()", "定时服务关闭");
                }
                // Saved after the alarm change, so an exception thrown before this line leaves the
                // stored flag unchanged.
                ManbuConfig.putInConfig(activity.context, "isMessagePush", isOn);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    class BackClickListener implements android.view.View.OnClickListener {

        final DeviceActivity activity;

        BackClickListener(DeviceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Unlike the system back key, this leaves a root activity open.
            activity.finishIfNotRoot();

        }
    }

    class SaveContactNumbersClickListener implements android.view.View.OnClickListener {

        final DeviceActivity activity;

        SaveContactNumbersClickListener(DeviceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.saveContactNumbers();
        }

    }

    /**
     * Shows the typed name on the name button at once. With a current device, it stores the name
     * on that device and sends updateDeviceName; without one, a toast reports the device as
     * closed. In both cases the input is cleared and the popup closed.
     */
    class RenameConfirmClickListener implements android.view.View.OnClickListener {

        final DeviceActivity activity;

        RenameConfirmClickListener(DeviceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {

            activity.deviceName = activity.deviceNameInput.getText().toString();
            activity.deviceName = null == activity.deviceName ? "" : activity.deviceName;
            // The label is updated before the request is sent, whatever its outcome.
            activity.deviceNameButton.setText(activity.deviceName);

            if (ManbuConfig.CurDevice != null) {
                // The in-memory current device gets the new name before the request is sent.
                ManbuConfig.CurDevice.setDeviecName(activity.deviceName);
                activity.updateDeviceName();
                activity.deviceNameInput.setText("");
                activity.renamePopup.dismiss();
            } else Toast.makeText(activity, activity.getResources().getString(R.string.deviceClosed), Toast.LENGTH_SHORT).show();
            activity.deviceNameInput.setText("");
            activity.renamePopup.dismiss();
        }

    }

    class RenameCancelClickListener implements android.view.View.OnClickListener {

        final DeviceActivity activity;

        RenameCancelClickListener(DeviceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.renamePopup.dismiss();

        }

    }

    /**
     * Posts the contact numbers. On success it toasts the server's result text and reloads the
     * device detail so the inputs show what is now stored; an unsuccessful response does nothing
     * here.
     */
    class SaveContactNumbersAction extends ApiAction {

        final DeviceActivity activity;
        private final Map              params;

        SaveContactNumbersAction(DeviceActivity activity, final Map params) {
            super();
            this.activity = activity;
            this.params = params;
        }


        @Override
        public boolean isSuccessed(Object result) {
            // The raw result is a String because requestApi asks ServerApi for String.class;
            // success is decided by the base ApiAction check.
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
                Toast.makeText(activity, returnValue.result.toString(), Toast.LENGTH_SHORT).show();
                activity.loadDeviceDetail();
            }
        }

        public boolean isSuccessfulResponse(String res) {
            return super.isSuccessed(res);
        }

        /**
         * Resolves the endpoint URL from the api id and posts the params captured at construction.
         */
        public String requestApi(int api) {
            ServerApi serverApi = ServerApi.getInstance();
            String url = Api.getApi(api);
            return serverApi.invokeWithMap(url, this.params, String.class, activity.context);
        }
    }

    /**
     * Sends the rename. The response has no visible effect, since the name was already applied to
     * the button and the current device before the call.
     */
    class UpdateDeviceNameAction extends ApiAction {

        final DeviceActivity activity;
        private final Map              params;

        UpdateDeviceNameAction(DeviceActivity activity, final Map params) {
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

    /**
     * Fetches the device and, on success, applies its work mode and fills the four contact inputs.
     * A missing config or a missing number leaves the input empty.
     */
    class LoadDeviceDetailAction extends ApiAction {

        final DeviceActivity activity;

        LoadDeviceDetailAction(DeviceActivity activity) {
            super();
            this.activity = activity;
        }


        @Override
        public Object request(int api) {
            return this.fetchDeviceDetail(api);
        }

        @Override
        public void response(ReturnValue returnValue) {
            // The cast and log run before the success check; string concatenation renders a null
            // result as the text null.
            Device res = (Device) returnValue.result;
            activity.logger.info("loadDeviceDetail()", "获取完毕！result: " + res);
            if (returnValue.isSuccess == true) {

                SHX520Device_Config deviceConfig = res.getSHX520Device_Config();
                boolean isConfigSet = deviceConfig != null ? true : false;
                // The work mode is switched only when the device has a config; otherwise the
                // current mode is left as it is.
                if (isConfigSet == true) ManbuConfig.switchWorkMode(activity.context, deviceConfig.getWorkMode());

                // Example: a config with ButtonNo1 set and ButtonNo2 null puts the first number in
                // its input and clears the second.
                activity.buttonNo1Input.setText(isConfigSet == true && deviceConfig.getButtonNo1() != null ? deviceConfig.getButtonNo1() : "");
                activity.buttonNo2Input.setText(isConfigSet == true && deviceConfig.getButtonNo2() != null ? deviceConfig.getButtonNo2() : "");
                activity.sosNoInput.setText(isConfigSet == true && deviceConfig.getSOSNo() != null ? deviceConfig.getSOSNo() : "");
                activity.listenNoInput.setText(isConfigSet == true && deviceConfig.getListenNo() != null ? deviceConfig.getListenNo() : "");

            }
        }

        /**
         * Restores the current user from the application cache if the global one is unset. It then
         * posts the current serial number and parses the reply as a Device.
         */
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

    /**
     * On success this only shows the generic success toast; nothing on screen is reloaded.
     */
    class FactoryResetAction extends ApiAction {

        final DeviceActivity activity;
        private final Map              params;

        FactoryResetAction(DeviceActivity activity, final Map params) {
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

    /**
     * On success it toasts the server text, then rewrites the locally stored account list so the
     * matching login carries the new password. It also updates the in-memory user, saves a new
     * curUser record, shows a success toast and closes the popup.
     */
    class ChangePasswordAction extends ApiAction {

        final DeviceActivity activity;
        private final Map              params;

        ChangePasswordAction(DeviceActivity activity, final Map params) {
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

                // The list is stored as a JSON array string of objects with LoginName and PassWord
                // keys. A parse error prints the stack trace and leaves the popup open without the
                // success toast.
                String userlistStr = (String) activity.readPreference("systemSet", "SimpleUserInfoList");
                try {
                    JSONArray oldUserArray = new JSONArray(userlistStr);
                    JSONArray newUserArray = new JSONArray();
                    // Every entry is copied to the same index of the new array, and only entries
                    // whose LoginName equals loginName get the new PassWord. With three entries
                    // and the match at index 1, entries 0 and 2 are copied unchanged.
                    for (int i = 0; i < oldUserArray.length(); i++) {
                        JSONObject jObject = (JSONObject) oldUserArray.get(i);
                        String name = (String) jObject.get("LoginName");
                        User user = new User();
                        if (name.equals(activity.loginName)) {
                            user.setLoginName(activity.loginName);
                            user.setPassWord(activity.newPassword);
                            jObject.put("PassWord", activity.newPassword);
                            ManbuConfig.curUser.setPassWord(activity.newPassword);
                            // The saved curUser is a fresh User with only the login name and
                            // password set.
                            activity.savePreference("systemSet", "curUser", user);
                        }
                        newUserArray.put(i, jObject);
                    }
                    // Written once after the loop, replacing the whole stored list.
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

    /**
     * Same fetch as LoadDeviceDetailAction, but its response only updates the expiry label.
     */
    class RefreshDeviceDetailAction extends ApiAction {

        final DeviceActivity activity;

        RefreshDeviceDetailAction(DeviceActivity activity) {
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
                // Formats the expiry as zero-padded year-month-day and appends it to the localized
                // label prefix.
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
}
