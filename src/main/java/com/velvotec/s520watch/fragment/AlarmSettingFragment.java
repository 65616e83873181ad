/*
 * Shows the current device's alarm clocks in a list, lets the user edit each alarm's hour, minute
 * and mode in a dialog, and sends the whole list back to the server. onCreateView inflates the
 * layout and starts loadAlarms. Its async response replaces alarmEntities with the server's list,
 * builds the adapter and wires the item clicks. Edits change those entity objects in place and
 * only redraw the list. Nothing is sent until the save button calls saveAlarms, which posts the
 * same list and then switches to SchoolCheckTimeFragment. A non-null alarmAdapter marks a
 * successful load, and saveAlarms checks for it.
 */
package com.velvotec.s520watch.fragment;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.adapter.AlarmClockAdapter;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.entity.SHX520Alarmclock;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.view.SwitchView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmSettingFragment extends BaseFragment {

	ListView alarmListView = null;
	String serialNumber = null;
	SwitchView modeSwitch = null;
	AlarmClockAdapter alarmAdapter = null;
	/**
	 * Row position of the alarm last opened in the dialog; it is written back as the entity's
	 * index plus one.
	 */
	int selectedIndex = 0;
	/**
	 * Hour and minute shared by the picker and the OK handler: set to the current time when the
	 * picker opens, then to the picked time, and finally re-parsed from timeText on OK.
	 */
	public int selectedMinute;
	public int selectedHour;
	TextView timeText;
	/**
	 * 1 when the dialog's switch is on, 0 when it is off.
	 */
	int selectedMode = 0;
	private Button saveButton;
	List<SHX520Alarmclock.SHX520AlarmClockEntity> alarmEntities = null;
	FragmentManager fragmentManager = null;
	FragmentTransaction transaction = null;
	private boolean isFirstLoad = true;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		loadComeFrom();
		rootView = inflater.inflate(R.layout.frm_simple_listview, null);
		alarmListView = (ListView) rootView.findViewById(R.id.alarm_listview);
		// Until loading finishes, this list stays empty and saveAlarms sends nothing.
		alarmEntities = new ArrayList<SHX520Alarmclock.SHX520AlarmClockEntity>();
		saveButton = (Button) rootView.findViewById(R.id.save_btn);
		// The request is asynchronous, so alarmEntities and the adapter are only filled later, in
		// the response.
		loadAlarms();
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// saveAlarms only queues the request, and the fragment is replaced right after
				// without waiting for the server's answer.
				saveAlarms();
				SchoolCheckTimeFragment fragment = new SchoolCheckTimeFragment();
				fragmentManager = getActivity().getSupportFragmentManager();
				// The existing SchoolCheckTimeFragment is looked up only so that its comeFrom can
				// be copied onto the new instance.
				SchoolCheckTimeFragment timeFragment = activity
						.findFragment(fragmentManager, SchoolCheckTimeFragment.class);
				// Unlike the button in SchoolCheckFragment, this transaction adds no back-stack
				// entry.
				transaction = fragmentManager.beginTransaction();
				fragment.setComeFrom(timeFragment.getComeFrom());
				transaction.replace(R.id.activity_container, fragment);
				transaction.commit();
			}
		});
		return rootView;
	}

	public void loadAlarms() {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
		
		// The ApiAction supplies the blocking server call in request and the success test in
		// isSuccessed, and response receives the outcome as a ReturnValue.
		apiRequester.requestAsync(Api.SHX520Getalarmclock, new ApiAction() {

			@Override
			public boolean isSuccessed(Object object) {
				return isAlarmSuccess((SHX520Alarmclock) object);
			}

			@Override
			public Object request(int api) {
				return fetchAlarm(api);

			}

			public SHX520Alarmclock fetchAlarm(int api) {
				return ServerApi.getInstance().invokeWithMap(Api.getApi(api),
						params, SHX520Alarmclock.class, getActivity());
			}

			@Override
			public void response(ReturnValue value) {
				// On failure nothing changes: alarmAdapter stays null, so saveAlarms keeps sending
				// nothing.
				if(value.isSuccess){
					SHX520Alarmclock shx520Alarmclock = (SHX520Alarmclock)value.result;
					// The server's list replaces the empty placeholder. Dialog edits change these
					// same objects, and saveAlarms later sends this list.
					alarmEntities = shx520Alarmclock.getSHX520AlarmClockEntity();
					alarmAdapter = new AlarmClockAdapter(alarmEntities, activity);
				    alarmListView.setAdapter(alarmAdapter);
					/**
					 * listview的子条目处理事件
					 */
					alarmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								final int position, long id) {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							LinearLayout dialogView = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.dialog_alarm, null);
							builder.setView(dialogView);
							timeText = (TextView)dialogView.findViewById(R.id.timetext);
							
							// Pads to two digits. getS holds the minute, which the OK handler sets
							// from selectedMinute. For example, H=7 and S=5 shows "07:05".
							String hour = alarmEntities.get(position).getH()<10 ? ("0"+String.valueOf(alarmEntities.get(position).getH())):String.valueOf(alarmEntities.get(position).getH());
							String minute = alarmEntities.get(position).getS()<10 ?("0"+String.valueOf(alarmEntities.get(position).getS())):String.valueOf(alarmEntities.get(position).getS());
							timeText.setText(hour+":"+minute);
							modeSwitch = (SwitchView)dialogView.findViewById(R.id.modeSwitch);
							// Mode 0 shows the switch off, and any other value shows it on.
							if(alarmEntities.get(position).getMode()==0){
								modeSwitch.setSwitchStatus(false);
							}else{
								modeSwitch.setSwitchStatus(true);
							}
							selectedIndex = position;
							timeText.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The picker opens at the current time, not at the alarm's
									// stored time.
									Calendar now = Calendar.getInstance();
									selectedHour = now.get(Calendar.HOUR_OF_DAY);// 获取当前小时
									selectedMinute = now.get(Calendar.MINUTE);// 获取当前分钟
									new TimePickerDialog(getActivity(),new TimePickerDialog.OnTimeSetListener() {

												@Override
												public void onTimeSet(TimePicker view,
														int hourOfDay, int minute) {
													// Padding keeps the text in "HH:mm" form, which the
													// OK handler splits on ":".
													String hour = hourOfDay<10?"0"+hourOfDay:String.valueOf(hourOfDay);
													String minuteStr = minute < 10?"0"+minute:String.valueOf(minute);
													selectedHour = hourOfDay;
													selectedMinute = minute;
													timeText.setText(hour+":"+minuteStr);
												}
											}, selectedHour, selectedMinute, true).show();

								}
							});
							
							// This listener tracks selectedMode, but the OK handler reads the
							// switch status again anyway.
							modeSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
									
									@Override
									public void onSwitchChanged(View view, boolean checked) {
										if(checked){
											selectedMode = 1;
										}else{
											selectedMode = 0;
										}
									}
								});
							
							// Cancel leaves the entity unchanged. Only the dialog's text and the
							// selected fields may have moved.
							builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
							
							@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Toast.makeText(getActivity(), String.valueOf(selectedHour) +":"+ String.valueOf(selectedMinute), Toast.LENGTH_SHORT).show();
										// The displayed text is what gets saved. "08:30" splits
										// into 8 and 30. If the picker was never opened, the text
										// still holds the alarm's own time, so that time is kept.
										String timeStr = timeText.getText().toString();
										String[] times = timeStr.split(":");
										selectedHour = Integer.parseInt(times[0]);
										selectedMinute = Integer.parseInt(times[1]);
										if(modeSwitch.getSwitchStatus()){
											selectedMode = 1;
										}else{
											selectedMode = 0;
										}
										SHX520Alarmclock.SHX520AlarmClockEntity changedEntity = alarmEntities.get(position);
										changedEntity.setH(selectedHour);
										changedEntity.setS(selectedMinute);
										changedEntity.setMode(selectedMode);
										// The index is 1-based: row 0 is stored as index 1.
										changedEntity.setIndex(selectedIndex+1);
										alarmEntities.set(position, changedEntity);
										// This only redraws the list. The change reaches the
										// server only through saveAlarms.
										alarmAdapter.notifyDataSetChanged();
									}
								});
							builder.show();
						}
					});
				}
				
			}

			public boolean isAlarmSuccess(SHX520Alarmclock alarmclock) {
				return super.isSuccessed(alarmclock);
			}

		}, null);
		
	}
	
	/**
	 * Sends the whole alarm list as one SHX520AlarmClock object, with _id set to the current
	 * device's serial number.
	 */
	public void saveAlarms(){
		// 闹钟还没读到时只有空的占位表: 不发送, 免得清掉手表上的闹钟
		if (alarmAdapter == null) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		SHX520Alarmclock alarmclock = new SHX520Alarmclock();
		alarmclock.setSHX520AlarmClockEntity(alarmEntities);
		alarmclock.set_id(ManbuConfig.CurDevice.getSerialnumber());
		params.put("SHX520AlarmClock", alarmclock);
		apiRequester.requestAsync(Api.SHX5200SetAlarmclock, new ApiAction() {

			@Override
			public boolean isSuccessed(Object object) {
				return isSaveSuccess((String) object);
			}
			@Override
			public Object request(int api) {
				return sendAlarm(api);
			}

			public String sendAlarm(int api) {
				return ServerApi.getInstance().invokeWithObject(
						Api.getApi(api), "SHX520AlarmClock",
						params.get("SHX520AlarmClock"), String.class, getActivity());
			}

			@Override
			public void response(ReturnValue value) {
				// The returned string is read but not shown. A failed save gives the user no
				// feedback.
				if (value.isSuccess) {
					String result = (String) value.result;
				}
			}

			public boolean isSaveSuccess(String result) {
				return super.isSuccessed(result);
			}

		}, null);
	}
}
