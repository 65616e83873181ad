/*
 * List adapter for mobile devices and their online state. getView inflates or recycles a row
 * through MobileDeviceViewHolder, prefixes the name and serial number with string resources, and
 * sets the status icon and text colour from the online flag. setDevices only swaps the list
 * reference, so the list view sees the change only after notifyDataSetChanged.
 */
package com.velvotec.s520watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.entity.MobileDevicAndLocation;

import java.util.List;

public class MobileDeviceAdapter extends BaseAdapter {

	private List<MobileDevicAndLocation> devices = null;
	private Context context = null;

	public MobileDeviceAdapter(List<MobileDevicAndLocation> devices, Context context) {
		super();
		this.devices = devices;
		this.context = context;

	}

	@Override
	public int getCount() {
		return devices.size() == 0 ? 0 : devices.size();
	}

	public void setDevices(List<MobileDevicAndLocation> devices) {
		this.devices = devices;
	}

	@Override
	public Object getItem(int position) {
		return this.devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MobileDeviceViewHolder holder;
		if (convertView == null) {
			holder = new MobileDeviceViewHolder(MobileDeviceAdapter.this);
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_mobiledevice, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.listviewitem_mobiledevice_nameText);
			holder.serialText = (TextView) convertView.findViewById(R.id.listviewitem_mobiledevice_serialText);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.listviewitem_mobiledevice_onlinestate);
			convertView.setTag(holder);
		} else {
			holder = (MobileDeviceViewHolder) convertView.getTag();
		}
		String name = context.getResources().getString(R.string.device_name);
		// The serial line takes its prefix from R.string.Name, while the name line uses
		// R.string.device_name.
		String serial = context.getResources().getString(R.string.Name);
		holder.nameText.setText(name + devices.get(position).getDeviecName());
		holder.serialText.setText(serial + devices.get(position).getSerialnumber());
		int stateFlag = devices.get(position).getDeviceOnLineState();

		// State 0 shows the offline icon and gray text, and state 1 the online icon and normal
		// text. Any other value sets neither, so a recycled row keeps the icon and colours of the
		// item it showed before.
		if (stateFlag == 0) {
			holder.statusIcon.setBackgroundResource(R.drawable.offline_icon);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_txt));
			holder.serialText.setTextColor(context.getResources().getColor(R.color.gray_txt));
		} else if (stateFlag == 1) {
			holder.statusIcon.setBackgroundResource(R.drawable.online_icon);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.normal_text));
			holder.serialText.setTextColor(context.getResources().getColor(R.color.normal_text));
		}

		return convertView;
	}

}
