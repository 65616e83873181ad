/*
 * Lets the user pick a step target of 3000, 6000 or 12000 from three tiles and then either watch
 * that task's progress or first attach a reward to it. While the fragment is resumed, a daemon
 * timer polls the device configuration every second. When the pedometer is running, the poll
 * enables only the tile that matches the current target, or all three if the target is some other
 * value. A tap opens PedometerTaskProgressFragment at once if the last polled config shows a
 * running pedometer; otherwise a reward popup sends the reward and target and opens the same
 * fragment on success. targetSteps and deviceConfig are shared by the timer callback, the click
 * handler and the popup.
 */
package com.velvotec.s520watch.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.entity.SHX520Device_Config;
import com.velvotec.s520watch.net.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ParentChildrenInteractionFragment extends BaseFragment {

	private TextView titleView;
	FrameLayout leftButton;
	FrameLayout middleButton;
	FrameLayout rightButton;
	/**
	 * Built once, on the first tap that needs it, and reused on later taps.
	 */
	PopupWindow inputPopup;
	EditText rewardInput;
	private LayoutInflater inflater;
	/**
	 * Last config returned by the poll; it stays null until a poll succeeds, so until then every
	 * tap goes to the reward popup.
	 */
	SHX520Device_Config deviceConfig;
	private Timer refreshTimer;
	private TimerTask refreshTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// loadComeFrom runs on every call, even when the cached rootView is reused.
		loadComeFrom();

		if (rootView == null) {
			rootView = inflater
					.inflate(R.layout.fragment_parentchild_int, null);
			leftButton = ((FrameLayout) rootView
					.findViewById(R.id.fl3000Steps));
			middleButton = ((FrameLayout) rootView
					.findViewById(R.id.fl6000Steps));
			rightButton = ((FrameLayout) rootView
					.findViewById(R.id.fl12000Steps));

			leftButton.setOnClickListener(targetClickListener);
			middleButton.setOnClickListener(targetClickListener);
			rightButton.setOnClickListener(targetClickListener);

		}

		// Kept so showRewardPopup can inflate the popup layout later.
		this.inflater = inflater;
		return rootView;

	}

	@Override
	public void initTitle(View view) {

		if (titleView == null) {
			titleView = (TextView) view.findViewById(R.id.tvTitle);
			String[] array = this.getResources().getStringArray(
					R.array.fragment_titles);
			// Index 4 of fragment_titles is this screen's title.
			titleView.setText(array[4]);
			((ImageButton) view.findViewById(R.id.ibRightButton))
					.setVisibility(View.GONE);
		}
		// comeFrom is filled by loadComeFrom; when this screen is opened from MapFragment, the
		// left margin is cleared, which assumes the view sits in a LinearLayout.
		if (MapFragment.class.equals(comeFrom)) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.leftMargin = 0;
		}
	}

	
	/**
	 * Called from both onPause and onStop; nulling the fields makes the second call do nothing.
	 */
	private void stopRefresh() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	private void startRefresh() {

		// The timer runs on a daemon thread, so it does not keep the process alive.
		refreshTimer = new Timer(true);

		refreshTask = new TimerTask() {
			@Override
			public void run() {

				apiRequester.requestAsync(Api.GetSHX520_Config, new ApiAction() {
					@Override
					public void response(ReturnValue rValue) {
						if (rValue.isSuccess) {
							deviceConfig = (SHX520Device_Config) rValue.result;
							if (deviceConfig.getIsPerdometerRunning()){							
								// Example: a target of 6000 leaves only the middle tile enabled,
								// and a target of 5000 enables all three tiles; when the pedometer
								// is not running, the enabled states are left as they were.
								switch (deviceConfig.getTargetStepCount()){
								case 3000: leftButton.setEnabled(true);middleButton.setEnabled(false);rightButton.setEnabled(false); break;
								case 6000: leftButton.setEnabled(false);middleButton.setEnabled(true);rightButton.setEnabled(false); break;
								case 12000: leftButton.setEnabled(false);middleButton.setEnabled(false);rightButton.setEnabled(true); break;
									default: leftButton.setEnabled(true);middleButton.setEnabled(true);rightButton.setEnabled(true); break;
								}
							}
						}
					}

					@Override
					public Object request(int index) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("Serialnumber",
								ManbuConfig.getCurDeviceSerialnumber());
						return serverApi.invokeWithMap(
								Api.getApi(index), params,
								SHX520Device_Config.class, activity);
					}

				}, null);
			}
		};

		// The first poll runs after 100 ms and then at a fixed rate of one every 1000 ms.
		refreshTimer.scheduleAtFixedRate(refreshTask, 100, 1000);

	}

	/**
	 * Stays at its previous value if a click comes from a view with an unlisted id.
	 */
	int targetSteps = 0; 
	
	private View.OnClickListener targetClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {			
			switch (v.getId()) {
			case R.id.fl3000Steps:targetSteps = 3000; break;
			case R.id.fl6000Steps:targetSteps = 6000; break;
			case R.id.fl12000Steps:targetSteps = 12000; break;
			default: break;
			}			
			// With a running pedometer no reward is asked for; the last polled config and the
			// chosen target go straight to the progress fragment.
			if (deviceConfig != null && deviceConfig.getIsPerdometerRunning()){
				PedometerTaskProgressFragment fragment = new PedometerTaskProgressFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("config", deviceConfig);
				bundle.putInt("steps", targetSteps);
				bundle.putSerializable("ComeFrom", ParentChildrenInteractionFragment.class);
				fragment.setArguments(bundle);				
				FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
				trans.replace(R.id.activity_container, fragment);
				trans.addToBackStack(null);
				trans.commit();
			} else{
				showRewardPopup(v);
			}						
		}
	};

	final void showRewardPopup(View v){		
		// The confirm listener is attached only when the popup is first built, so it keeps the map
		// from that first call; request re-puts Value with the current targetSteps on each
		// confirm.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("Serialnumber",ManbuConfig.getCurDeviceSerialnumber());
		params.put("Value", targetSteps);
		if (inputPopup == null) {	
			View view = inflater.inflate(R.layout.input_set_device_sos, null);
			rewardInput = ((EditText) view.findViewById(R.id.etInput));
			rewardInput.setInputType(InputType.TYPE_CLASS_TEXT);				
			((TextView) view.findViewById(R.id.tvInputTip)).setText(R.string.text_set_reward);
			// Popup size is two thirds of the screen width by two fifths of the height, e.g. 720
			// by 768 on a 1080 by 1920 screen.
			inputPopup = new PopupWindow(view, activity.getScreenWidth() * 2 / 3,
					activity.getScreenHeight() * 2 / 5);
			inputPopup.setFocusable(true);
			inputPopup.setOutsideTouchable(false);
			Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
			Button btnConfirm = ((Button) view.findViewById(R.id.btnConfirm));
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					apiRequester.requestAsync(Api.SHX520ParentChildInteraction, new ApiAction() {
						@Override
						public void response(ReturnValue rValue) {
							if (rValue.isSuccess) {
								inputPopup.dismiss();									
								PedometerTaskProgressFragment fragment = new PedometerTaskProgressFragment();
								Bundle bundle = new Bundle();
								bundle.putInt("steps", targetSteps);
								bundle.putSerializable("config", deviceConfig);
								bundle.putSerializable("ComeFrom", ParentChildrenInteractionFragment.class);
								fragment.setArguments(bundle);				
								FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
								trans.replace(R.id.activity_container, fragment);
								trans.addToBackStack(null);
								trans.commit();
							} else{
								// With isSuccessed below, a result of "0" counts as success, "1"
								// shows the no-registered-reward message, and any other result
								// shows the generic operation error.
								if ("1".equals(rValue.result)){
									ToastUtil.show(activity, R.string.ther_is_not_register_reward);
								} 
								else
							    ToastUtil.show(activity, R.string.device_operation_error);
							}
						}

						@Override
						public Object request(int index) {
							// Read at request time, so the text in the field when Confirm is
							// pressed is sent.
							String reward = rewardInput.getText().toString();
							if (reward == null)
								reward = "";
							params.put("reward", reward);
							params.put("Value", targetSteps);
							return serverApi.invokeWithMap(Api.getApi(index),
									params, String.class, activity);
						}

						@Override
						public boolean isSuccessed(Object result) {
							// The base check must pass and the server string must also equal "0".
							return super.isSuccessed(result)&&"0".equals(result);
						}						
						
					}, params);
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					inputPopup.dismiss();
				}
			});
		}
		// Shown centered over the whole window; the v argument serves only as the anchor for
		// finding the window.
		inputPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	
	@Override
	public void onResume() {
		// Polling restarts on every resume and is stopped again in onPause and onStop.
		startRefresh();
		super.onResume();
	}

	@Override
	public void onPause() {
		stopRefresh();
		super.onPause();
	}
	
	
	@Override
	public void onStop() {
		stopRefresh();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 缓存的rootView从旧的父视图取下, 从返回栈回来时才能再次返回它
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}
}
