/*
 * Bluetooth device list adapter whose rows are SlideView containers, held with the devices in two
 * SparseArrays keyed by position. getView fills a stored SlideView with the item layout and wires
 * its delete area. AdapterSlideListener uses currentSlide to track the row opened last.
 */
package com.velvotec.s520watch.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.view.SlideView;

public class BluetoothDeviceAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private SparseArray<BluetoothDevice> devices = new SparseArray<BluetoothDevice>();
	/**
	 * Must already hold a SlideView for each position that getView builds without a convertView,
	 * because getView reads from it and never adds to it.
	 */
	private SparseArray<SlideView> slideViews = new SparseArray<SlideView>();

	private View.OnClickListener clickListener = null;
	private SlideView.OnSlideListener slideListener = new AdapterSlideListener(this);
	/**
	 * Package-private so AdapterSlideListener can close and replace it.
	 */
	SlideView currentSlide;

	public BluetoothDeviceAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.devices.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's SlideView, not the device; getDevice returns the data.
		return this.slideViews.get(position);
	}
	
	public BluetoothDevice getDevice(int position){
		return this.devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BluetoothDevice device = this.getDevice(position);
		if (convertView == null) {
			View deviceItemView = this.inflater.inflate(R.layout.slide_mode_device_item_view, null);
			SlideView slideView = this.slideViews.get(position);
			slideView.setContentView(deviceItemView);
			slideView.setOnSlideListener(this.slideListener);

			RelativeLayout deleteLayout = (RelativeLayout) slideView.findViewById(R.id.holder);
			deleteLayout.setOnClickListener(this.clickListener);
			// The delete area carries its device as a tag so the shared click listener can tell
			// which device was hit.
			deleteLayout.setTag(device);

			slideView.setBackgroundResource(R.drawable.slide_delete_background_color);

			slideView.shrink();

			convertView = slideView;
		}

		TextView nameTextView = ViewFinder.findViewCached(convertView, R.id.device_name);
		nameTextView.setText(device.getName());

		// The plain tag holds the device, and ViewFinder caches under a keyed tag, so the two do
		// not overwrite each other.
		convertView.setTag(device);
		return convertView;
	}

}
