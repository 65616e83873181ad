/*
 * Login screen. It restores the login name, password and checkbox states from the systemSet
 * preferences, and logs in at once when auto-login applies. login validates the inputs; its
 * request callback sets ManbuConfig.curUser, logs in again and fetches the device list. On
 * success, onLogined persists the user, cookies and saved-user list, schedules the push alarm and
 * replaces this screen. The scan screen can fill in the login name through onActivityResult.
 */
package com.velvotec.s520watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.velvotec.s520watch.R;
import com.velvotec.s520watch.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuApplication;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.DeviceSearchOpt;
import com.velvotec.s520watch.entity.MobileDevicAndLocationSet;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.entity.User;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.net.SystemUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面: 用ManbuConfig.reLogin()完成Login/SaveAndroidToken/SetTimeZone,
 * 保存当前用户, 选中第一块手表, 按设置开启消息推送, 然后进入MainActivity.
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Request code that onActivityResult matches to recognise the scan result.
	 */
	private static final int SCAN_LOGIN = 1;
	private EditText userNameInput;
	private EditText passWordInput;
	private CheckBox rememberBox;
	private CheckBox autoLoginBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		userNameInput = (EditText) findViewById(R.id.userName);
		passWordInput = (EditText) findViewById(R.id.passWord);
		rememberBox = (CheckBox) findViewById(R.id.login_cb_remember);
		autoLoginBox = (CheckBox) findViewById(R.id.login_cb_autoLogin);
		findViewById(R.id.Button_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.Button_scanlogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openScanLogin();
			}
		});

		// Boolean.TRUE.equals treats a missing preference (null) as unchecked.
		rememberBox.setChecked(Boolean.TRUE.equals(readPreference("systemSet", "rememberPassword")));
		autoLoginBox.setChecked(Boolean.TRUE.equals(readPreference("systemSet", "autoLogin")));
		// curUser was saved through savePreference as JSON, hence the String cast and Gson parse.
		// The password is prefilled only when remember is checked.
		String userJson = (String) readPreference("systemSet", "curUser");
		if (userJson != null) {
			User user = new Gson().fromJson(userJson, User.class);
			userNameInput.setText(user.getLoginName());
			if (rememberBox.isChecked()) passWordInput.setText(user.getPassWord());
		}
		// 自动登录: 上次登录后没有退出
		if (autoLoginBox.isChecked() && "True".equals(ManbuConfig.getFromConfig(this, "hasLogined", String.class))) {
			// Runs only when the config value is exactly the string "True". Any other value, or
			// none, leaves the form for manual entry.
			login();
		}
	}

	/** 扫码登录: 扫到的文字(手表的序列号即其账号的登录名)放进登录名输入框 */
	protected void openScanLogin() {
		// The result comes back through onActivityResult with requestCode SCAN_LOGIN.
		startActivityForResult(new Intent(this, ScanLoginActivity.class), SCAN_LOGIN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SCAN_LOGIN && resultCode == RESULT_OK) {
			// Only the login name is filled in; the password still has to be typed.
			userNameInput.setText(data.getStringExtra("result"));
		}
	}

	void login() {
		final String loginName = userNameInput.getText().toString().trim();
		// Unlike the login name, the password is not trimmed, so leading or trailing spaces are
		// sent as typed.
		final String passWord = passWordInput.getText().toString();
		if (loginName.length() == 0) {
			showToast(false, R.string.tips_login_check_loginNameIsNull);
			return;
		}
		if (passWord.length() == 0) {
			showToast(false, R.string.tips_login_check_passwordIsNull);
			return;
		}
		// response closes this dialog before it handles either outcome.
		showLoading(true, getString(R.string.on_login_wait));
		apiRequester.requestAsync(Api.Login, new ApiAction<MobileDevicAndLocationSet>() {
			@Override
			public MobileDevicAndLocationSet request(int api) {
				User user = new User();
				user.setLoginName(loginName);
				user.setPassWord(passWord);
				// curUser is set before reLogin and set back to null when reLogin returns false,
				// so a failed attempt leaves no current user.
				ManbuConfig.curUser = user;
				if (!ManbuConfig.reLogin()) {
					ManbuConfig.curUser = null;
					return null;
				}
				// Queries the user's devices with setIncludLow(true): page 1, up to 100 entries.
				DeviceSearchOpt opt = new DeviceSearchOpt();
				opt.setLoginName(loginName);
				opt.setIncludLow(true);
				opt.setPageIndex(1);
				opt.setPageSize(100);
				MobileDevicAndLocationSet devices = ServerApi.getInstance().getDeviceList(opt, context);
				// An empty set instead of null lets onLogined proceed with no device selected when
				// the list cannot be fetched.
				return devices != null ? devices : new MobileDevicAndLocationSet();
			}

			@Override
			public void response(ReturnValue<MobileDevicAndLocationSet> r) {
				showLoading(false, null);
				if (r.isSuccess) {
					// ManbuConfig.curUser still holds the user built in request.
					onLogined(ManbuConfig.curUser, r.result);
				} else {
					showToast(false, R.string.tips_login_fail);
				}
			}
		}, null);
	}

	private void onLogined(User user, MobileDevicAndLocationSet devices) {
		// The user is stored in three places: the in-memory cache read by getCachedObject,
		// ManbuConfig's config, and the systemSet preferences that onCreate reads on the next
		// start.
		ManbuApplication.cache.put("curUser", user);
		ManbuConfig.putInConfig(this, "curUser", user);
		if (ServerApi.cookieStore != null) {
			ManbuConfig.putInConfig(this, "cookies", ServerApi.cookieStore);
		}
		// The checkbox states are stored so that the next onCreate restores them.
		savePreference("systemSet", "rememberPassword", rememberBox.isChecked());
		savePreference("systemSet", "autoLogin", autoLoginBox.isChecked());
		savePreference("systemSet", "curUser", user);
		savePreference("systemSet", "isFirstLogin", true);
		// An empty password is stored when remember is off.
		saveSimpleUserInfo(user.getLoginName(), rememberBox.isChecked() ? user.getPassWord() : "");

		// With no rows nothing is switched; otherwise the first row becomes the current device.
		if (devices.getRows() != null && !devices.getRows().isEmpty()) {
			ManbuConfig.switchDevice(this, devices.getRows().get(0));
		}
		Boolean push = ManbuConfig.getFromConfig(this, "isMessagePush", Boolean.class);
		// Push is on by default: a missing isMessagePush setting counts as enabled.
		if (push == null || push) {
			Intent alarm = new Intent(XSKSystemBroadcastReceiver.ACTION_ALARM);
			alarm.putExtra("OPTION", 1);
			SystemUtil.startRepeatingAlarm(this, alarm, 12000L);
		}
		// startNextActivity finishes this screen, so Back from MainActivity does not return to
		// login.
		startNextActivity(new Intent(this, MainActivity.class));
	}

	/** 在"systemSet"的SimpleUserInfoList中记下(或更新)该用户 */
	private void saveSimpleUserInfo(String loginName, String passWord) {
		// Rebuilds the list by copying every stored entry except one with the same LoginName, then
		// appending the new entry. Each name appears once and the latest login comes last; for
		// example, stored [a, b] plus a login as a gives [b, a].
		JSONArray users = new JSONArray();
		try {
			String old = (String) readPreference("systemSet", "SimpleUserInfoList");
			JSONArray oldUsers = old == null ? new JSONArray() : new JSONArray(old);
			for (int i = 0; i < oldUsers.length(); i++) {
				JSONObject jo = oldUsers.getJSONObject(i);
				if (!loginName.equals(jo.optString("LoginName"))) users.put(jo);
			}
		} catch (JSONException e) {
			logger.logError("saveSimpleUserInfo()", e);
		}
		users.put(User.generateSimpleUserInfoWithJson(loginName, passWord));
		savePreference("systemSet", "SimpleUserInfoList", users.toString());
	}
}
