/*
 * List adapter over the watch's alarm entities. It reuses row views and binds each alarm's time
 * text and a display-only switch.
 */
package com.velvotec.s520watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.entity.SHX520Alarmclock.SHX520AlarmClockEntity;
import com.velvotec.s520watch.view.SwitchView;

import java.util.List;

/**
 * 手表闹钟列表: 每行显示 "HH:mm" 和开关状态(Mode 1 为开). 点击行由界面打开编辑对话框.
 */
public class AlarmClockAdapter extends BaseAdapter {
	private final List<SHX520AlarmClockEntity> alarms;
	private final LayoutInflater inflater;

	public AlarmClockAdapter(List<SHX520AlarmClockEntity> alarms, Context context) {
		this.alarms = alarms;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return alarms == null ? 0 : alarms.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this expects a non-null list and a valid position.
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_settingalarm, parent, false);
		}
		// Both parts are zero-padded to two digits from getH and getS; for example, 7 and 5 give
		// 07:05.
		SHX520AlarmClockEntity alarm = alarms.get(position);
		((TextView) convertView.findViewById(R.id.textView_alarm_time))
				.setText(String.format("%02d:%02d", alarm.getH(), alarm.getS()));
		SwitchView modeView = (SwitchView) convertView.findViewById(R.id.switch_alarm);
		modeView.setClickable(false); // 只显示, 点击行才编辑
		// Any non-zero mode shows the switch as on, and zero shows it as off.
		modeView.setSwitchStatus(alarm.getMode() != 0);
		return convertView;
	}
}
