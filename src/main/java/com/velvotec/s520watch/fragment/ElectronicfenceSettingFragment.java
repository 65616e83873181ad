/*
 * Lets the user name a geofence, pick one of three fence types and save it to the server. The view
 * inflates the settings layout and a separate rename popup. The popup opens once after layout and
 * again whenever the name button is pressed, and its confirm handler stores the text in fenceName
 * and shows it on the button. Three switches act as a radio group that records the chosen index in
 * type. The add button runs saveGeography, which uses buildRequest to merge fenceName and type
 * into the Device_Geography from the fragment arguments, and on success swaps in a new
 * ElectronicfenceFragment.
 */
package com.velvotec.s520watch.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.Device_Geography;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.net.ToastUtil;
import com.velvotec.s520watch.view.SwitchView;

import java.util.HashMap;
import java.util.Map;

public class ElectronicfenceSettingFragment extends BaseFragment implements
		OnClickListener {
	/**
	 * Shows the confirmed fence name, and reopens the rename popup when tapped.
	 */
	Button nameButton = null;
	private Button addButton = null;
	PopupWindow popupWindow = null;

	private LinearLayout popupView = null;
	private Button cancelButton = null;
	private Button confirmButton = null;
	EditText nameEdit = null;

	Device_Geography geography = null;

	/**
	 * Index of the fence-type switch last turned on (0, 1 or 2); it starts at 0, matching
	 * switchType0 being switched on in onCreateView.
	 */
	int type = 0;
	SwitchView switchType0 = null;
	SwitchView switchType1 = null;
	SwitchView switchType2 = null;
	private TextView titleView = null;
	
	/**
	 * Set only by a confirm handler, so it stays null if the user never confirms a name, and
	 * buildRequest sends whatever it holds.
	 */
	String fenceName;
	/**
	 * Starts true and is only ever changed to false, by buildRequest.
	 */
	boolean isAdd = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		loadComeFrom();
		rootView = inflater.inflate(R.layout.fragment_fence_setting, null);
		nameButton = (Button) rootView.findViewById(R.id.btn_fence_name);
		addButton = (Button) rootView.findViewById(R.id.btn_add);
		switchType0 = (SwitchView) rootView.findViewById(R.id.switchType0);
		switchType1 = (SwitchView) rootView.findViewById(R.id.switchType1);
		switchType2 = (SwitchView) rootView.findViewById(R.id.switchType2);
		nameButton.setOnClickListener(this);
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = (LinearLayout) layoutInflater.inflate(
				R.layout.dialog_rename_bt, null);
		titleView = (TextView) popupView.findViewById(R.id.lbTitle);
		titleView.setText(getResources().getString(R.string.fence_name));
		cancelButton = (Button) popupView.findViewById(R.id.btn_cancel);
		confirmButton = (Button) popupView.findViewById(R.id.btn_confirm);
		nameEdit = (EditText) popupView.findViewById(R.id.k_fence_name);
		// The rename popup is sized to 5/6 of the screen width and 1/3 of its height, e.g. 900 and
		// 640 on a 1080x1920 screen, and is shown as soon as the view is attached so the user names
		// the fence first.
		popupWindow = new PopupWindow(popupView, activity.getScreenWidth() * 5 / 6,
				activity.getScreenHeight() * 1 / 3);
		popupWindow.setFocusable(true);
		// Posting defers showAtLocation until rootView is attached to a window, because a popup
		// cannot be shown against a view that has no window token yet.
		rootView.post(new Runnable() { public void run() { popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0); } }); // 显示PopupWindow
		addButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				saveGeography();
			}
		});
		confirmButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				fenceName = nameEdit.getText().toString();
				// An empty entry keeps the popup open and shows an error toast, while text of
				// spaces only is accepted as a name.
				if (fenceName != null && !fenceName.equals("")) {
					// Clears the field so the next opening of the popup starts blank.
					nameEdit.setText("");
					nameButton.setText(fenceName);
					popupWindow.dismiss();
				} else {
					ToastUtil.show(activity, R.string.errorNFName);
				}
			};
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			};
		});
		// Type 0 is on by default, and the switch listeners are attached only after this call.
		switchType0.setSwitchStatus(true);
		setSwitchListeners();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fence_name:
			// A fresh PopupWindow wraps the same popupView and replaces the field; both handlers
			// read the field, so they dismiss whichever window was created last.
			popupWindow = new PopupWindow(popupView, activity.getScreenWidth() * 5 / 6,
					activity.getScreenHeight() * 1 / 3);
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0); // 显示PopupWindow
			confirmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					fenceName = nameEdit.getText().toString();
					if (fenceName != null && !fenceName.equals("")) {
						nameEdit.setText("");
						nameButton.setText(fenceName);
						popupWindow.dismiss();
					} else {
						ToastUtil.show(activity, R.string.errorNFName);
					}
				}
			});

			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			break;
		}
	}

	/**
	 * Only turning a switch on has an effect: it turns the other two off and records its index.
	 * Turning a switch off leaves type unchanged, so type keeps the last switch turned on even
	 * when all three are off.
	 */
	public void setSwitchListeners() {
		switchType0.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View view, boolean isOn) {
				if (isOn) {
					switchType1.setSwitchStatus(!isOn);
					// Both arguments evaluate to false, because this branch runs only when isOn is
					// true.
					switchType2.setSwitchStatus(isOn ? false : true);
					type = 0;
				}
			}
		});
		switchType1.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View view, boolean isOn) {
				if (isOn) {
					switchType0.setSwitchStatus(!isOn);
					switchType2.setSwitchStatus(!isOn ? true : false);
					type = 1;
				}
			}
		});
		switchType2.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View view, boolean isOn) {
				if (isOn) {
					switchType0.setSwitchStatus(!isOn);
					switchType1.setSwitchStatus(!isOn ? true : false);
					type = 2;
				}
			}

		});
	}

	public void saveGeography() {
		// The ApiAction's request step builds and sends the call, isSuccessed judges the reply
		// string, and response reacts to the outcome.
		apiRequester.requestAsync(Api.SaveOrUpdateGeography, new ApiAction() {
			@Override
			public boolean isSuccessed(Object reply) {
				return checkSuccess((String) reply);
			}

			@Override
			public Object request(int apiId) {
				return buildRequest(apiId);
			}

			@Override
			public void response(ReturnValue returnValue) {
				// The existing ElectronicfenceFragment is looked up only so its fence data can be
				// copied into a new instance, which then replaces the content of
				// activity_container.
				if (returnValue.isSuccess) {
					ElectronicfenceFragment efFragment = activity
							.findFragment(activity.getSupportFragmentManager(),
									ElectronicfenceFragment.class);
					ToastUtil.show(activity, R.string.success_save_geography);
					FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
					ElectronicfenceFragment fragment = new ElectronicfenceFragment();
					fragment.setFenceData(efFragment.getFenceData());
					fragmentTransaction.replace(R.id.activity_container, fragment);
					fragmentTransaction.commit();
				} else {
					ToastUtil.show(activity, R.string.err_save_geography);
				}
			}

			// This helper lets the anonymous isSuccessed override reach ApiAction's own
			// isSuccessed through super.
			public boolean checkSuccess(String result) {
				return super.isSuccessed(result);
			}

		}, null);
	}

	/**
	 * Reads the geography from the "geography" argument on each call, stamps it with fenceName and
	 * type, and posts JSON built by concatenation. For example, it sends {"entity":<geography's
	 * toString>,"IsAdd":"false"}, with IsAdd as a quoted string, and returns the server's reply
	 * string, which isSuccessed casts.
	 */
	String buildRequest(int apiId) {
		Map<String, Object> value = new HashMap<String, Object>();
		// A non-null ManbuConfig.CurGeography makes the request send IsAdd as false.
		if (ManbuConfig.CurGeography != null) {
			isAdd = false;
		}
		Bundle bundle = this.getArguments();
		geography = (Device_Geography) bundle.getSerializable("geography");
		geography.setName(fenceName);
		geography.setType(type);
		value.put("entity", geography);
		value.put("IsAdd", isAdd);
		String jsonString = "{\"entity\":" + geography + "," + "\"IsAdd\":\"" + isAdd
				+ "\"" + "}";
		return serverApi.invokeWithJson("SaveOrUpdateGeography", 
				jsonString, String.class, getActivity());
	}
}
