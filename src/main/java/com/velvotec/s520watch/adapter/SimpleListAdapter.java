/*
 * Binds each map row to views by pairing the key from[i] with the view id to[i]; setData replaces
 * the rows.
 */
package com.velvotec.s520watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 与 SimpleAdapter 相同, 但数据可以替换(setData). convertView 不为空时只在其中绑定数据,
 * 所以子类可以传入包着行布局的视图(如 SlideView).
 */
public class SimpleListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List<Map<String, Object>> data;
	private final int resource;
	/**
	 * from and to are parallel arrays, and to needs at least from.length ids.
	 */
	private final String[] from;
	private final int[] to;

	public SimpleListAdapter(Context context, List<Map<String, Object>> data, int resource, String[] from, int[] to) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
	}

	public void setData(List<Map<String, Object>> data) {
		// The list redraws only after the caller also calls notifyDataSetChanged.
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, so the bound ids must exist inside it.
		View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		Map<String, Object> item = data.get(position);
		for (int i = 0; i < from.length; i++) {
			View v = view.findViewById(to[i]);
			Object value = item.get(from[i]);
			// Only TextView targets are filled, and a null or missing value shows as empty text.
			// For example, {"name": 5} bound to a TextView shows "5".
			if (v instanceof TextView) {
				((TextView) v).setText(value == null ? "" : value.toString());
			}
		}
		return view;
	}
}
