/*
 * Drives a watch settings screen with two independent parts: a firewall switch and four contact
 * numbers (button 1, button 2, SOS, listen) for the current device. Turning the switch sends the
 * new flag to the server, then rereads the device config a second later so the switch matches what
 * the server holds. Each contact button opens one shared popup seeded from the loaded Device.
 * Confirming writes the typed number into the numbers cache, sends either the listen number alone
 * or all four numbers, and reloads the device. showNumberDialog only opens once loadDeviceDetail
 * has filled the device field.
 */
package com.velvotec.s520watch.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.Device;
import com.velvotec.s520watch.entity.DeviceSearchOpt;
import com.velvotec.s520watch.entity.MobileDevicAndLocation;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.entity.SHX520Device_Config;
import com.velvotec.s520watch.entity.User;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.net.ToastUtil;
import com.velvotec.s520watch.view.SwitchView;
import com.velvotec.s520watch.view.SwitchView.OnSwitchChangeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyProtectFragment extends BaseFragment {

	private TextView titleText;
	private TextView summaryText;
	SwitchView firewallSwitch;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private ImageButton backButton;
	@Override
	public void initViews(View rootView) {
		// Views are wired only once; the titleText null check turns later calls into no-ops while
		// this instance keeps its fields.
		if (titleText == null) {
			titleText = (TextView) rootView.findViewById(R.id.fragment_title);
			summaryText = (TextView) rootView.findViewById(R.id.fragment_summary);
			summaryText.setText(R.string.settingFirewallSummary);
			
			String titles[] = getResources().getStringArray(
					R.array.settings_nav_list);
			// The title is the third entry of the settings navigation array, so reordering that
			// array changes this screen's title.
			titleText.setText(titles[2]);
			backButton = (ImageButton) rootView.findViewById(R.id.btnBack);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doReturn();
				}
			});
			
			firewallSwitch = (SwitchView)rootView.findViewById(R.id.firewallSwitch);
			firewallSwitch.setOnSwitchChangeListener(new OnSwitchChangeListener() {
				
				@Override
				public void onSwitchChanged(View view, final boolean enabled) {
					// The new switch position is sent as it is, and nothing resets the switch
					// here; only the delayed reload below brings it back in line with the server.
					apiRequester.requestAsync(Api.SHX520FireWallSetting, new ApiAction<String>() {

						@Override
						public String request(int api) {
							Map<String, Object> paramMap = new HashMap<String, Object>();
							paramMap.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
							paramMap.put("Flag", enabled);
							
							return serverApi.invokeWithMap(Api.getApi(api), paramMap,
									String.class, activity);
						}
						
						@Override
						public boolean isSuccessed(String v) {
							return super.isSuccessed(v);
						}
						
						@Override
						public void response(ReturnValue<String> returnValue) {
							// Only success shows the server's reply text; a failure shows nothing,
							// but the delayed reload runs either way.
							if (returnValue.isSuccess) {
								ToastUtil.show(activity, returnValue.result.toString());
							}
							// reload the settings after a short delay to show the current firewall state
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									loadSettings();
								}
							}, 1000);
						}}, null);
				}
			});
			// First read of the firewall state, made when the views are wired.
			loadSettings();
		}
	}
	
	/**
	 * Reads the device config and sets the switch from it. isSuccessed decides the outcome, so
	 * response sees isSuccess true only when the firewall is on.
	 */
	final void loadSettings() {
		apiRequester.requestAsync(Api.GetSHX520_Config, new ApiAction<SHX520Device_Config>() {

			@Override
			public SHX520Device_Config request(int api) {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
				return serverApi.invokeWithMap(Api.getApi(api), paramMap,
						SHX520Device_Config.class, activity);
			}
			
			@Override
			public boolean isSuccessed(SHX520Device_Config v) {
				// On requires the base check to pass and getFanghuoqiang() to be exactly the
				// string "true"; null, "false" or "TRUE" all count as off.
				return super.isSuccessed(v) && "true".equals(v.getFanghuoqiang());
			}

			@Override
			public void response(ReturnValue<SHX520Device_Config> returnValue) {
				SHX520Device_Config deviceConfig = returnValue.result;
				
				// A failed request and an off config look the same here, so both set the switch
				// off and show the off toast.
				final boolean switchStatus = returnValue.isSuccess;
				firewallSwitch.setSwitchStatus(switchStatus);
				
				if (returnValue.isSuccess) {
					ToastUtil.show(activity, R.string.fw_toast_switch_on);
				} else {
					ToastUtil.show(activity, R.string.fw_toast_switch_off);
				}
			}
		}, null);
	}

	private Button btnNumber1 = null;
	private Button btnNumber2 = null;
	private Button btnSos = null;
	private Button btnListen = null;
	/**
	 * Built on first use and reused for every contact button; while it is showing,
	 * showNumberDialog opens nothing new.
	 */
	PopupWindow editPopup = null;
	private View popupView = null;
	EditText numberInput = null;
	Button confirmButton = null;
	private Button cancelButton = null;
	/**
	 * Holds the number in the popup: taken from the config when the dialog opens, from the typed
	 * text on confirm, and from the refreshed cache if a reload ends while the popup is open.
	 */
	String inputNumber = null;
	private TextView popupTitle = null;
	private String unusedText = null;
	// 存放输入的号码
	final String[] numbers = {"", "", "", "",};
	private LayoutInflater inflater;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		loadComeFrom();
		
		// Kept so showNumberDialog can inflate the popup layout later.
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.fragment_privateprovider, null);
		btnNumber1 = (Button) rootView.findViewById(R.id.btnNumber1);
		btnNumber2 = (Button) rootView.findViewById(R.id.btnNumber2);
		btnSos = (Button) rootView.findViewById(R.id.btnSos);
		btnListen = (Button) rootView.findViewById(R.id.btnListen);
		
		btnNumber1.setOnClickListener(buttonClickListener);
		btnNumber2.setOnClickListener(buttonClickListener);
		btnSos.setOnClickListener(buttonClickListener);
		btnListen.setOnClickListener(buttonClickListener);
		// 加载设备信息
		loadDeviceDetail();
		return rootView;
	}
	
	/**
	 * Last Device fetched by loadDeviceDetail; it stays null until a fetch runs with a known user,
	 * and until then showNumberDialog will not open.
	 */
	Device device;
	private OnClickListener buttonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showNumberDialog(v.getId());
		}
	};
	/**
	 * Maps the tapped button id to a title, a starting number and a slot index, then shows the
	 * shared popup with those values.
	 */
	private void showNumberDialog(final int id) {
		if (editPopup != null && editPopup.isShowing()) {
			return;
		}
		int currentNumber = 0;
		String popupTitleText = null;
		SHX520Device_Config deviceConfig = null;
		boolean hasConfig = false;
		// 号码还没加载时先加载, 不打开对话框(否则保存时其余号码会被清空)
		if (device == null) {
			loadDeviceDetail();
			return;
		} else {
			deviceConfig = device.getSHX520Device_Config();
			hasConfig = deviceConfig != null;
		}
		// Example: tapping btnSos gives the SOS title, the config's SOSNo as starting text and
		// slot 2, which the confirm handler later uses to index numbers.
		switch (id) {
		case R.id.btnNumber1:
			popupTitleText = getResources().getString(R.string.contact_1);
			inputNumber = hasConfig ? deviceConfig.getButtonNo1() : "";
			currentNumber = 0;
			break;
		case R.id.btnNumber2:
			popupTitleText = getResources().getString(R.string.contact_2);
			inputNumber = hasConfig ? deviceConfig.getButtonNo2() : "";
			currentNumber = 1;
			break;
		case R.id.btnSos:
			popupTitleText = getResources().getString(R.string.contact_sos);
			inputNumber = hasConfig ? deviceConfig.getSOSNo() : "";
			currentNumber = 2;
			break;
		case R.id.btnListen:
			popupTitleText = getResources().getString(R.string.contact_listen);
			inputNumber = hasConfig ? deviceConfig.getListenNo() : "";
			currentNumber = 3;
			break;
		}
		if (editPopup == null) {
			popupView = inflater.inflate(R.layout.popup_enter_contact, null);
			popupTitle = (TextView) popupView.findViewById(R.id.tvPopupTip);
			numberInput = (EditText) popupView.findViewById(R.id.numberInput);
			// The popup takes two thirds of the screen width and two fifths of its height; a 1080
			// by 1920 screen gives 720 by 768.
			int popWidth = activity.getScreenWidth() * 2 / 3;
			int popHeight = activity.getScreenHeight() * 2 / 5;
			editPopup = new PopupWindow(popupView, popWidth, popHeight);
			// Focusable so the EditText can receive keyboard input.
			editPopup.setFocusable(true);
			editPopup.setOutsideTouchable(false);
			cancelButton = (Button) popupView.findViewById(R.id.btnCancel);
			confirmButton = (Button) popupView.findViewById(R.id.btnConfirm);
			confirmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String typed = numberInput.getText().toString();
					inputNumber = (typed == null) ? "" : typed;
					// The field is cleared before the request starts, so the typed value lives on
					// only in inputNumber.
					numberInput.setText("");
					int index = (Integer) confirmButton.getTag();
					// Slot 3 (listen) has its own endpoint that takes just ListenNo; the other
					// slots go through the call that sets all four.
					if (index == 3) {
						apiRequester.requestAsync(Api.SHX520SetListenNo, new ApiAction<String>() {

							@Override
							public String request(int api) {
								Map<String, Object> paramsMap = new HashMap<String, Object>();
								int index = (Integer) confirmButton.getTag();
								// The cache is written before the server answers, so after a
								// failed save numbers keeps the typed value until the next
								// successful loadDeviceDetail.
								numbers[index] = inputNumber;
								paramsMap.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
								paramsMap.put("ListenNo", numbers[3]);
								return serverApi.invokeWithMap(Api.getApi(api), paramsMap, String.class, activity);
							}
							
							@Override
							public void response(ReturnValue<String> returnValue) {
								if (returnValue.isSuccess) {
									ToastUtil.show(activity, returnValue.result.toString());
									loadDeviceDetail();
								} else {
									ToastUtil.show(activity, R.string.modifyContactFailed);
								}
								// The popup is dismissed on success and on failure; on success the
								// reload refreshes the cache for the next edit.
								editPopup.dismiss();
							}
						}, null);
						
					} else {
					apiRequester.requestAsync(Api.SHX520SetManyPhoneConfig, new ApiAction<String>() {

						@Override
						public String request(int api) {
							// The server takes all four numbers in one call, so the three
							// untouched slots are sent from the numbers cache.
							Map<String, Object> paramsMap = new HashMap<String, Object>();
							int index = (Integer) confirmButton.getTag();
							numbers[index] = inputNumber;
							paramsMap.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
							paramsMap.put("ButtonNo1", numbers[0]);
							paramsMap.put("ButtonNo2", numbers[1]);
							paramsMap.put("SOSNo", numbers[2]);
							paramsMap.put("ListenNo", numbers[3]);
							return serverApi.invokeWithMap(Api.getApi(api), paramsMap, String.class, activity);
						}
						
						@Override
						public void response(ReturnValue<String> returnValue) {
							if (returnValue.isSuccess) {
								ToastUtil.show(activity, returnValue.result.toString());
								loadDeviceDetail();
							} else {
								ToastUtil.show(activity, R.string.modifyContactFailed);
							}
							// Same ending as the listen save: toast, reload on success, and
							// dismissal either way.
							editPopup.dismiss();
						}
					}, null);
					}
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					numberInput.setText("");
					editPopup.dismiss();
				}
			});
		}
		popupTitle.setText(popupTitleText);
		// 设置唯一的标识
		numberInput.setTag(id);
		// numberInput carries the button id so loadDeviceDetail can refresh the open dialog;
		// confirmButton carries the slot index read by both save handlers.
		confirmButton.setTag(currentNumber);
		numberInput.setText(inputNumber);
		editPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}
	/**
	 * Fetches the device and the user's device list in request; on success, response refills the
	 * numbers cache and applies the work mode.
	 */
	void loadDeviceDetail() {
		apiRequester.requestAsync(Api.GetDeviceDetial, new ApiAction<Device>() {

			@Override
			public Device request(int api) {
				logger.info("LoadDeviceDetailTask",  "LoadDeviceDetailTask开始获取设备信息...");
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				// 检查用户
				if (ManbuConfig.curUser == null) {
					// Falls back to the user cached by the activity when the global user is unset.
					ManbuConfig.curUser = (User) activity.getCachedObject("curUser");
				}
				if (ManbuConfig.curUser != null) {
					// Without a user nothing is fetched and device keeps its old value.
					paramsMap.put("SerialNumber", ManbuConfig.getCurDeviceSerialnumber());
					// Assigns the field directly, so response reads this same object through
					// device rather than through returnValue.result.
					device = ServerApi.getInstance().invokeWithMap(
							Api.getApi(api), paramsMap, Device.class, activity);
					
					ServerApi serverApi = ServerApi.getInstance();
					DeviceSearchOpt opt = new DeviceSearchOpt();
					opt.setLoginName(ManbuConfig.curUser.getLoginName());
					opt.setIncludLow(true);
					// Only the first page of up to ten devices, low ones included, is searched, so
					// a current device past that page leaves ManbuConfig.CurDevice as it was.
					opt.setPageIndex(1);
					opt.setPageSize(10);
					List<MobileDevicAndLocation> list = serverApi.getDeviceList(opt, activity).getRows();
					MobileDevicAndLocation cur = null;
					if (list != null && list.size() > 0) {
						String curDeviceSerialnumber = ManbuConfig.getCurDeviceSerialnumber();
						for (MobileDevicAndLocation item : list) {
							if (item.getSerialnumber().equals(curDeviceSerialnumber)) {
								cur = item;
								break;
							}
						}
					}
					
					// CurDevice is replaced only on a serial number match; both save handlers read
					// their serial number from it.
					if (cur != null) {
						ManbuConfig.CurDevice = cur;
						logger.info("SSSSS", ManbuConfig.CurDevice.toString());
					}
				}
				return device;
			}
			
			@Override
			public void response(ReturnValue<Device> returnValue) {
				Device result = returnValue.result;
				logger.info("loadDeviceDetail()",  "获取完毕！result: " + result);
				if (returnValue.isSuccess) {
					SHX520Device_Config deviceConfig = device.getSHX520Device_Config();
					boolean hasConfig = deviceConfig != null;
					if (hasConfig) {
						// Applies the device's work mode to the app whenever a config is present.
						ManbuConfig.switchWorkMode(activity, deviceConfig.getWorkMode());
					}

					// Null numbers become empty strings, so untouched slots go out as "" rather
					// than null. Example: ButtonNo1 "123" and SOSNo null give numbers[0] "123" and
					// numbers[2] "".
					numbers[0] = hasConfig ? (deviceConfig.getButtonNo1() == null ? "" : deviceConfig.getButtonNo1()) : "";
					numbers[1] = hasConfig ? (deviceConfig.getButtonNo2() == null ? "" : deviceConfig.getButtonNo2()) : "";
					numbers[2] = hasConfig ? (deviceConfig.getSOSNo() == null ? "" : deviceConfig.getSOSNo()) : "";
					numbers[3] = hasConfig ? (deviceConfig.getListenNo() == null ? "" : deviceConfig.getListenNo()) : "";
					// If a reload ends while the popup is open, its text is replaced with the
					// fresh value for the button it was opened for, which discards anything typed
					// so far.
					if (editPopup != null && editPopup.isShowing()) {
						int numberBind = (Integer) numberInput.getTag();
						switch (numberBind) {
						case R.id.btnNumber1:
							inputNumber = numbers[0];
							break;
						case R.id.btnNumber2:
							inputNumber = numbers[1];
							break;
						case R.id.btnSos:
							inputNumber = numbers[2];
							break;
						case R.id.btnListen:
							inputNumber = numbers[3];
							break;
						}
						numberInput.setText(inputNumber);
					}
				}
			}
			
		}, null);
	}
}
