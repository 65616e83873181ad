/*
 * A screen for a watch device's school check-in settings that shows the enter and leave campus
 * times and two on/off switches, and sends each change to the server. onCreateView inflates the
 * layout and starts two GetDeviceDetial requests: one fills the time texts and the other sets the
 * switches. It then wires listeners so that picking a time stores an "HH:mm" string in a field and
 * posts it, and flipping a switch posts a control request. Every request is built from
 * ManbuConfig.CurDevice's serial number, so a current device must be set before this view is
 * created.
 */
package com.velvotec.s520watch.fragment;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.adapter.MessageExpandableAdapter;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.Device;
import com.velvotec.s520watch.entity.MG_UserMsgM;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.entity.SHX002COWResult.SHX002COW;
import com.velvotec.s520watch.entity.SHX520Alarmclock.SHX520AlarmClockEntity;
import com.velvotec.s520watch.entity.SHX520Device_Config;
import com.velvotec.s520watch.net.ApiRequester;
import com.velvotec.s520watch.net.DateUtil;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.net.ToastUtil;
import com.velvotec.s520watch.view.ElasticTouchListener;
import com.velvotec.s520watch.view.SwitchView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolCheckTimeFragment extends BaseFragment {
	private ImageButton backButton = null;
	private LinearLayout containerLayout = null;
	private LinearLayout timeContainer = null;
	private LinearLayout enterTimeLayout = null;
	private LinearLayout leaveTimeLayout = null;
	private LinearLayout schoolCheckLayout = null;
	private TextView titleText = null;
	/**
	 * Both time texts are looked up inside timeContainer rather than rootView, so they must sit
	 * under that container in the layout.
	 */
	TextView enterTimeText = null;
	TextView leaveTimeText = null;
	private Button actionButton = null;
	private List<SHX520AlarmClockEntity> alarmList = null;
	FragmentTransaction transaction = null;
	String title = null;
	AlarmSettingFragment alarmFragment = null;
	FragmentManager fragmentManager = null;
	/**
	 * cowSwitch sends "01" or "00" through setCowNotification; rfidSwitch sends its own current
	 * status through toggleRfid.
	 */
	SwitchView cowSwitch;
	SwitchView rfidSwitch;
	private int retryCount = 0;
	private int retryLimit = 0;
	private boolean enabled = true;
	/**
	 * Set by the time pickers and read by updateEnterTime and updateLeaveTime, so each must be
	 * assigned before its update call; updateEnterTime also replaces enterTime with the server's
	 * reply string on success.
	 */
	String enterTime;
	String leaveTime;
	/**
	 * Filled from the device config in loadDeviceDetail and only used there to build the displayed
	 * "HH:mm" texts.
	 */
	Date enterCampusTime;
	Date leaveCampusTime;
	private List<SHX002COW> cowResults = null;
	private MessageExpandableAdapter adapter = null;
	private List<String> names = null;
	private List<List<String>> nestedNames = null;
	private Map<String, Object> paramMap = null;
	/**
	 * map list
	 */
	private List<Map<String, Object>> mapList = null;
	/**
	 * messages
	 */
	private List<MG_UserMsgM> messages = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// loadComeFrom() runs before the layout is inflated, so nothing it does can rely on rootView or
		// the views found below.
		loadComeFrom();
		// With a null parent, the layout_* attributes on the layout's root element are not
		// applied.
		rootView = inflater.inflate(R.layout.activity_equipment_schoolcheck,
				null);
		timeContainer = (LinearLayout) rootView
				.findViewById(R.id.school_check_time_container);
		enterTimeLayout = (LinearLayout) rootView
				.findViewById(R.id.school_check_enter_time_layout);
		leaveTimeLayout = (LinearLayout) rootView
				.findViewById(R.id.school_check_leave_time_layout);
		schoolCheckLayout = (LinearLayout) rootView
				.findViewById(R.id.school_check_layout);
		titleText = (TextView) timeContainer
				.findViewById(R.id.action_bar_title);
		alarmList = new ArrayList<SHX520AlarmClockEntity>();
		enterTimeText = (TextView) timeContainer
				.findViewById(R.id.school_check_enter_time_text);
		leaveTimeText = (TextView) timeContainer
				.findViewById(R.id.school_check_leave_time_text);
		containerLayout = (LinearLayout) rootView
				.findViewById(R.id.school_check_time_layout);
		cowSwitch = (SwitchView) rootView
				.findViewById(R.id.school_check_time_switch);
		rfidSwitch = (SwitchView) rootView
				.findViewById(R.id.school_check_time_switch2);

		// This button belongs to the hosting activity's layout, not to rootView, and is hidden
		// while this screen is built.
		ImageButton moreButton = (ImageButton) getActivity().findViewById(
				R.id.more_window);
		moreButton.setVisibility(View.GONE);

		rootView.setOnTouchListener(new ElasticTouchListener());
		// request for enter campus time & leave campus time
		loadDeviceDetail();

		// load detail
		loadDeviceConfig();

		// The codes sent here match what loadDeviceConfig reads back: only "01" shows the switch
		// as on.
		cowSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {

			@Override
			public void onSwitchChanged(View view, boolean flag) {
				if (flag) {
					String open = "01";
					setCowNotification(open, flag);
				} else {
					String close = "00";
					setCowNotification(close, flag);
				}

			}
		});

		// The flag argument is ignored; toggleRfid reads rfidSwitch.getSwitchStatus() when it
		// builds its request, so the value sent is whatever the switch reports at that moment.
		rfidSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {

			@Override
			public void onSwitchChanged(View view, boolean flag) {
				toggleRfid();
			}
		});

		enterTimeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens at the current local time in 24-hour mode, not at the time
				// already shown.
				Calendar c = Calendar.getInstance();
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);

				TimePickerDialog dialog = new TimePickerDialog(getActivity(),
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								String hourString;
								String minuteString;

								// Zero-padding keeps the "HH:mm" shape: hour 7 and minute 5 give
								// "07:05", while 13 and 30 give "13:30".
								if (hourOfDay < 10) {
									hourString = "0" + hourOfDay;
								} else {
									hourString = String.valueOf(hourOfDay);
								}

								if (minute < 10) {
									minuteString = "0" + minute;
								} else {
									minuteString = String.valueOf(minute);
								}

								// The field must be set before updateEnterTime runs, because that
								// method copies it into the request map.
								enterTime = hourString + ":" + minuteString;
								enterTimeText.setText(hourString + ":"
										+ minuteString);
								updateEnterTime();
							}
						}, hour, minute, true);

				dialog.show();

			}
		});

		leaveTimeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);

				TimePickerDialog dialog = new TimePickerDialog(getActivity(),
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								String hourString;
								String minuteString;

								if (hourOfDay < 10) {
									hourString = "0" + hourOfDay;
								} else {
									hourString = String.valueOf(hourOfDay);
								}

								if (minute < 10) {
									minuteString = "0" + minute;
								} else {
									minuteString = String.valueOf(minute);
								}

								// As with the enter time, leaveTime is assigned first because
								// updateLeaveTime reads it.
								leaveTime = hourString + ":" + minuteString;
								leaveTimeText.setText(leaveTime);
								updateLeaveTime();
							}
						}, hour, minute, true);
				dialog.show();
			}
		});

		schoolCheckLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new AlarmSettingFragment is made on each tap; it replaces the whole
				// activity_container, not just this screen's layout.
				alarmFragment = new AlarmSettingFragment();
				fragmentManager = getActivity().getSupportFragmentManager();
				transaction = fragmentManager.beginTransaction();
				// Tells AlarmSettingFragment which screen opened it. addToBackStack lets the back
				// key return here.
				alarmFragment.setComeFrom(SchoolCheckTimeFragment.class);
				transaction.replace(R.id.activity_container,
						alarmFragment,"alarmSettingFragment");
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});

		return rootView;
	}

	/**
	 * Posts the enter time to SHX520UpdateEnterCampusTime using a fresh ApiRequester. On success
	 * the reply string is shown as a toast and stored in enterTime; on failure the
	 * time_updata_fail message is shown and the text keeps the picked time.
	 */
	public void updateEnterTime() {
		title = getResources().getString(R.string.main_school_check);
		ApiRequester apiRequester = ApiRequester.newInstance(getActivity());
		final Map map = new HashMap();
		map.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
		map.put("EnterTime", enterTime);

		apiRequester
				.requestAsync(
						Api.SHX520UpdateEnterCampusTime,
						new ApiAction() {
							@Override
							public boolean isSuccessed(Object t) {
								// The base ApiAction check receives the reply cast to String, so a
								// non-String result would throw here.
								return super.isSuccessed((String) t);
							}

							@Override
							public Object request(int apiId) {
								// The map is final so this callback can capture it; the reply is
								// read as a String.
								return ServerApi.getInstance()
										.invokeWithMap(Api.getApi(apiId), map,
												String.class, activity);
							}

							@Override
							public void response(ReturnValue ret) {
								if (ret.isSuccess) {
									String retString = (String) ret.result;
									enterTime = retString;
									Toast.makeText(getActivity(), retString, Toast.LENGTH_SHORT)
											.show();
								} else {
									ToastUtil.show(activity, R.string.time_updata_fail);
								}
							}
						}, null);
	}

	/**
	 * Same flow as updateEnterTime against SHX520UpdateLeaveCampusTime, except the reply is only
	 * shown as a toast and is not written back into leaveTime.
	 */
	public void updateLeaveTime() {

		ApiRequester apiRequester = ApiRequester.newInstance(getActivity());
		final Map map = new HashMap();
		map.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
		map.put("LeaveTime", leaveTime);

		apiRequester.requestAsync(Api.SHX520UpdateLeaveCampusTime,
				new ApiAction() {
					@Override
					public boolean isSuccessed(Object t) {
						return super.isSuccessed((String) t);
					}

					@Override
					public Object request(int apiId) {
						return ServerApi.getInstance().invokeWithMap(
								Api.getApi(apiId), map, String.class, activity);
					}

					@Override
					public void response(ReturnValue ret) {
						if (ret.isSuccess) {
							String retString = (String) ret.result;
							Toast.makeText(getActivity(), retString, Toast.LENGTH_SHORT).show();
						} else {
							ToastUtil.show(activity, R.string.time_updata_fail);
						}
					}
				}, null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * request for device detail info
	 */
	public void loadDeviceDetail() {
		// This local map hides the paramMap field of the same name, which is left untouched.
		final Map paramMap = new HashMap();
		paramMap.put("SerialNumber", ManbuConfig.CurDevice.getSerialnumber());

		// Unlike the update methods, this uses the apiRequester already held by the fragment
		// instead of making a new one.
		apiRequester.requestAsync(
				Api.GetDeviceDetial, new ApiAction() {
					@Override
					public boolean isSuccessed(Object t) {
						return super.isSuccessed((Device) t);
					}

					@Override
					public Object request(int apiId) {
						return ServerApi.getInstance().invokeWithMap(
								Api.getApi(apiId), paramMap, Device.class, activity);
					}

					@Override
					public void response(ReturnValue ret) {
						if (ret.isSuccess) {
							Device device = (Device) ret.result;
							SHX520Device_Config config = device
									.getSHX520Device_Config();
							// If the request fails or the device has no config, neither time text
							// is changed. The device's work mode is applied through
							// ManbuConfig.switchWorkMode before the times are shown.
							if (config != null) {
								ManbuConfig.switchWorkMode(activity, config.getWorkMode());
								enterCampusTime = config.getEnterCampusTime();
								leaveCampusTime = config.getLeaveCampusTime();

								// These locals hide the enterTime and leaveTime fields, so loading
								// only changes the texts. For example, a Date at 7:45 in the
								// morning is shown as "07:45".
								String enterTime = DateUtil.formatWith("HH:mm",
										enterCampusTime);
								String leaveTime = DateUtil.formatWith("HH:mm",
										leaveCampusTime);

								enterTimeText.setText(enterTime);
								leaveTimeText.setText(leaveTime);
							}
						}
					}
				}, null);
	}

	/**
	 * Posts type, either "01" or "00", to SHX520CowNotiControl for the current device.
	 */
	public void setCowNotification(String type, boolean flag) {
		final HashMap map = new HashMap();
		map.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
		map.put("type", type);

		apiRequester.requestAsync(
				Api.SHX520CowNotiControl, new ApiAction() {
					@Override
					public boolean isSuccessed(Object t) {
						return super.isSuccessed((String) t);
					}

					@SuppressWarnings("unchecked")
					@Override
					public Object request(int apiId) {
						// This callback passes getActivity() where the others pass the activity
						// field.
						return ServerApi.getInstance().invokeWithMap(
								Api.getApi(apiId), map, String.class,
								getActivity());
					}

					@SuppressWarnings("unchecked")
					@Override
					public void response(ReturnValue ret) {
						if (ret.isSuccess) {

						}
					}
				}, null);
	}

	/**
	 * req for RFID
	 */
	public boolean toggleRfid() {
		// Flag holds the switch status read at this moment, while the request is still being
		// prepared.
		final HashMap map = new HashMap();
		map.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
		map.put("Flag", rfidSwitch.getSwitchStatus());

		apiRequester.requestAsync(
				Api.SHX520RFIDControl, new ApiAction() {
					@Override
					public boolean isSuccessed(Object t) {
						return super.isSuccessed((String) t);
					}

					@SuppressWarnings("unchecked")
					@Override
					public Object request(int apiId) {
						return ServerApi.getInstance().invokeWithMap(
								Api.getApi(apiId), map, String.class, activity);
					}

					@SuppressWarnings("unchecked")
					@Override
					public void response(ReturnValue ret) {
						if (ret.isSuccess) {
							String result = (String) ret.result;
						}
					}
				}, null);
		// The request is asynchronous, so true is returned at once, whatever the server later
		// answers.
		return true;
	}

	/**
	 * Sets both switches from the device config. A reply without a config leaves them as they are,
	 * as in loadDeviceDetail; a missing CowNoti or FRIDState counts as off.
	 */
	public void loadDeviceConfig() {
		// This is the same GetDeviceDetial request as loadDeviceDetail, sent again here so that
		// the switches are set apart from the times; both replies may arrive in any order.
		final Map paramMap = new HashMap();
		paramMap.put("SerialNumber", ManbuConfig.CurDevice.getSerialnumber());

		apiRequester.requestAsync(
				Api.GetDeviceDetial, new ApiAction() {
					@Override
					public boolean isSuccessed(Object t) {
						return super.isSuccessed((Device) t);
					}

					@Override
					public Object request(int apiId) {
						// Uses the serverApi field instead of ServerApi.getInstance().
						return serverApi.invokeWithMap(
								Api.getApi(apiId), paramMap, Device.class, activity);
					}

					@Override
					public void response(ReturnValue ret) {
						if (ret.isSuccess) {
							Device device = (Device) ret.result;
							SHX520Device_Config config = device
									.getSHX520Device_Config();
							if (config == null) {
								return;
							}
							// Both checks are exact string matches: cowNoti is on only for "01",
							// so "1" or "00" give off, and rfidState is on only for "true", so
							// "True" gives off.
							String cowNoti = config.getCowNoti();
							String rfidState = config.getFRIDState();
							// 判断cow
							if ("01".equals(cowNoti)) {
								cowSwitch.setSwitchStatus(true);
							} else {
								cowSwitch.setSwitchStatus(false);
							}
							// 判断FRIDState
							if ("true".equals(rfidState)) {
								rfidSwitch.setSwitchStatus(true);
							} else {
								rfidSwitch.setSwitchStatus(false);
							}
						}
					}
				}, null);
	}

}
