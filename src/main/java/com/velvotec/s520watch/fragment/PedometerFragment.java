/*
 * Shows live pedometer readings for the current device and sends start, stop and reset commands to
 * it. While the fragment is resumed and a device is selected, a timer polls the server every 20
 * seconds and writes the step count, distance, kcal and mi values into the text views. The toggle
 * sends 1 or 0 to start or stop counting, the reset image sends a reset command, and both show the
 * server's result string as a toast on success. The open image hides this fragment and adds
 * PedometerReportFragment on top through the back stack.
 */
package com.velvotec.s520watch.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.entity.SHX009PedometerCur;
import com.velvotec.s520watch.net.StringUtil;
import com.velvotec.s520watch.net.ToastUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PedometerFragment extends BaseFragment {

	TextView stepCountView;
	private ImageView resetButton;
	private ImageView openButton;
	TextView kcalView;
	TextView distanceView;
	TextView miView;
	private ToggleButton startToggle;
	private double distancePerStep = 0.05;
	private Timer refreshTimer;
	private TimerTask refreshTask;
	SHX009PedometerCur pedometerData;
	private FragmentManager fragmentManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_pedometer, null);
			stepCountView = ((TextView) rootView.findViewById(R.id.tvStepCount));
			resetButton = ((ImageView) rootView.findViewById(R.id.restr));
			openButton = ((ImageView) rootView.findViewById(R.id.open));
			resetButton.setOnClickListener(clickListener);
			openButton.setOnClickListener(clickListener);
			kcalView = ((TextView) rootView.findViewById(R.id.tvkcal));
			distanceView = ((TextView) rootView.findViewById(R.id.tvdis));
			miView = ((TextView) rootView.findViewById(R.id.tvmi));
			startToggle = ((ToggleButton) rootView.findViewById(R.id.tbStart));
			
			// The toggle's background follows the locale: zh_CN uses sport_cn, any other zh
			// country uses sport_cn_tw, and other languages keep the layout's background.
			Locale locale = getResources().getConfiguration().locale;		
			String language = locale.getLanguage();
			String country = locale.getCountry();
			if ("zh".equals(language)){
				if ("CN".equals(country))
					startToggle.setBackgroundResource(R.drawable.sport_cn);
				else
					startToggle.setBackgroundResource(R.drawable.sport_cn_tw);
			}
			startToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						final boolean isChecked) {
					// With no current device no request is made, although the toggle still changes
					// its checked state.
					if (null != ManbuConfig.CurDevice)
						apiRequester.requestAsync(Api.SHX520StartStep, new ApiAction() {
							@Override
							public void response(ReturnValue rValue) {
								if (rValue.isSuccess)
								{
								    ToastUtil.show(activity, rValue.result.toString());
						
								}

								
							}

							@Override
							public Object request(int index) {
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
								// A checked toggle sends value 1 and an unchecked one sends 0.
								params.put("value", isChecked ? 1 : 0);
								return serverApi.invokeWithMap(Api.getApi(index), params,
										String.class, activity);
							}

						}, null);
				}

			});
		}
		
		return rootView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.restr:
				resetPedometer(v);
				break;
			case R.id.open:
				openReportFragment(v);
				break;
			default:
				break;
			}
		}
	};

	private void startRefresh() {
		refreshTimer = new Timer();
		refreshTask = new TimerTask() {
			@Override
			public void run() {
				apiRequester.requestAsync(Api.GetSHX009PedometerCur, new ApiAction() {
					@Override
					public void response(ReturnValue rValue) {
						// The cast happens before the success check; the fields are read only
						// inside the success branch.
						pedometerData = (SHX009PedometerCur) rValue.result;
						if (rValue.isSuccess) {
							stepCountView.setText(String.valueOf(pedometerData
									.getValue()));
							distanceView.setText(pedometerData.getStrLength());
							kcalView.setText(StringUtil.truncate(pedometerData.getK(), 5));
							miView.setText(StringUtil.truncate(pedometerData.getMi(), 5));
						}
					}

					@Override
					public Object request(int index) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
						return serverApi.invokeWithMap(Api.getApi(index), params,
								SHX009PedometerCur.class, activity);
					}

				}, null);
			}
		};
		// The first poll runs at once, then every 20000 ms with a fixed delay between runs.
		refreshTimer.schedule(refreshTask, 0, 20000);
	}
	void stopRefresh() {
		// Any exception thrown while cancelling is only logged at debug level.
		try {
			if (refreshTimer != null) {
				refreshTimer.cancel();
				refreshTimer = null;
			}
			if (refreshTask != null) {
				refreshTask.cancel();
				refreshTask = null;
			}
		} catch (Exception e) {
			logger.debug("ClearTimer()", e);
		}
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
	public void onResume() {	
		// Polling starts only with a device selected, because each poll's request reads the serial
		// number from ManbuConfig.CurDevice.
		if (null != ManbuConfig.CurDevice)
			startRefresh();
		super.onResume();
	}

	public void openReportFragment(View v) {
		if (fragmentManager == null) {
			fragmentManager = activity
					.getSupportFragmentManager();
		}
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		// The fragment is hidden rather than replaced, so it and its view stay attached; popping
		// the back stack undoes both the add and the hide.
		transaction.hide(PedometerFragment.this);
		transaction.add(R.id.activity_container,
				new PedometerReportFragment());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void resetPedometer(View v) {
		if (null != ManbuConfig.CurDevice) {
			apiRequester.requestAsync(Api.SHX009Resetdometer, new ApiAction() {
				@Override
				public void response(ReturnValue rValue) {
					if (rValue.isSuccess) {
					    ToastUtil.show(activity, rValue.result.toString());
					    
					}		
				}

				@Override
				public Object request(int index) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
					return serverApi.invokeWithMap(Api.getApi(index),
							params, String.class, activity);
				}

				@Override
				public boolean isSuccessed(Object result) {				
					// Goes through isResetSuccess, which returns the base class's check unchanged,
					// so reset success is decided the same way as the default.
					return isResetSuccess((String)result);
				}
				public boolean isResetSuccess(String result) {
					return super.isSuccessed(result);				
				}
			}, null);
		}
	}

}
