/*
 * Builds the side menu from a string array and shows the current device's name and number. It maps
 * each tapped row to an action by position. Rows with a fragment class in MENU_FRAGMENTS are
 * instantiated by reflection and shown in MainActivity. Row 6 opens DeviceActivity, and every
 * other position logs out. showDevice can be called at any time but only updates once the views
 * exist.
 */
package com.velvotec.s520watch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.activity.DeviceActivity;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.config.ManbuConfig;

/**
 * 侧滑菜单: 当前设备, 以及打开各功能界面、设置界面和退出登录的列表(settings_nav_list 的顺序).
 */
public class SlidingFragment extends BaseFragment {

	/** 与 settings_nav_list 各项一一对应; null 项由 onItemClick 单独处理 */
	private static final Class[] MENU_FRAGMENTS = { PedometerFragment.class,
			SchoolCheckFragment.class, FamilyProtectFragment.class,
			ElectronicfenceFragment.class, HistoryRouteFragment.class,
			MessageCenterFragment.class, null, null };

	/**
	 * These views stay null until onCreateView has run, which showDevice guards against.
	 */
	private TextView deviceNameText;
	private TextView deviceImeiText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with the container and attachToRoot=false keeps the root's layout params
		// without adding it twice.
		rootView = inflater.inflate(R.layout.fragment_sliding_person, container, false);
		deviceNameText = (TextView) rootView.findViewById(R.id.fragment_sliding_device_name);
		deviceImeiText = (TextView) rootView.findViewById(R.id.fragment_sliding_device_imei);
		ListView menuList = (ListView) rootView.findViewById(R.id.listView_son);
		// The row order comes from settings_nav_list, so reordering that array without reordering
		// MENU_FRAGMENTS opens the wrong screens.
		menuList.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_listview_person,
				R.id.textView_person, getResources().getStringArray(R.array.settings_nav_list)));
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openItem(position);
			}
		});
		return rootView;
	}

	/** 每次显示菜单时刷新当前设备 */
	public void showDevice() {
		// Both checks are needed: calling before onCreateView finds null views, and calling before
		// a device is chosen finds a null CurDevice.
		if (deviceNameText != null && ManbuConfig.CurDevice != null) {
			deviceNameText.setText(ManbuConfig.CurDevice.getDeviecName());
			deviceImeiText.setText(ManbuConfig.CurDevice.getSerialnumber());
		}
	}

	/**
	 * Traced through the branches: position 3 opens ElectronicfenceFragment; position 6 finds a
	 * null entry and opens DeviceActivity; position 7, or any position at or beyond the array
	 * length, falls to logout.
	 */
	void openItem(int position) {
		// The cast assumes the host activity is a MainActivity and throws ClassCastException
		// otherwise.
		MainActivity main = (MainActivity) activity;
		if (position < MENU_FRAGMENTS.length && MENU_FRAGMENTS[position] != null) {
			try {
				// newInstance needs an accessible no-argument constructor on each listed fragment;
				// if it fails, the error is logged and nothing is shown.
				main.showContent((BaseFragment) MENU_FRAGMENTS[position].newInstance());
			} catch (Exception e) {
				logger.logError(tag, e);
			}
		} else if (position == 6) {
			// The menu is closed before starting the activity, so it is not left open when the
			// user comes back.
			main.showMenu(false);
			activity.startActivity(new Intent(activity, DeviceActivity.class));
		} else {
			ManbuConfig.Logout(activity, null);
		}
	}
}
