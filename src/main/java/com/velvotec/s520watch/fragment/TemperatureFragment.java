/*
 * Runs a timed temperature measurement for the current device and shows the result. The view is
 * built only once. That first build asks the server for the device's online state and its
 * configuration. A click on the action button is accepted only when the online state is "0". It
 * sends a start request and launches a thread that advances the round progress bar every 1.2 s and
 * requests the reading after 100 steps. The int field state drives the button: 0 means idle, 1
 * means measuring, and 2 means a result or failure is shown; a click in state 2 returns to 0.
 */
package com.velvotec.s520watch.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.GetSHX520_Config;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.entity.SHX520GetTemperature;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.net.ToastUtil;
import com.velvotec.s520watch.view.RoundProgressBar;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class TemperatureFragment extends BaseFragment {

	Button actionButton = null;
	int counter = 0;
	PopupWindow resultPopup = null;
	private View popupView = null;
	Button popupButton = null;
	TextView resultText = null;
	TextView temperatureText = null;
	/**
	 * Step count shared by the progress thread and the reply handlers. It runs from 0 up to 101,
	 * and the loop stops once it passes 100. A click in state 2 sets it back to 0.
	 */
	int progress = 0;
	RoundProgressBar progressBar = null;
	/**
	 * 0 is idle, 1 is measuring, and 2 means a result or failure has been shown. It is written by
	 * the click handler and by the reply handlers.
	 */
	int state = 0;
	private Timer timer = null;
	private TextView titleView;
	/**
	 * Last reading exactly as received; every display divides it by 100.
	 */
	double temperature;
	/**
	 * Stays null until the reply of fetchOnlineState succeeds, so a click before then shows only
	 * the tip.
	 */
	String onlineState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView(View view) {
		// The null check makes the title and menu setup run on the first call only.
		if (titleView == null) {
			titleView = (TextView) view.findViewById(R.id.txt_title);
			String[] titles = getResources().getStringArray(R.array.menu_right);
			// The title comes from index 5 of the menu_right array.
			titleView.setText(titles[5]);
			ImageButton imageButton = (ImageButton) view
					.findViewById(R.id.ibn_menu);
			imageButton.setVisibility(View.GONE);

		}

		if (MapFragment.class.equals(comeFrom)) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.leftMargin = 0;
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		loadComeFrom();

		// rootView is cached, so the popup, the listener and the two startup fetches are created
		// once; later calls return the same view.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.fragment_temperature, null);
			// 初始化控件
			actionButton = (Button) rootView.findViewById(R.id.test);
			popupView = LayoutInflater.from(activity).inflate(
					R.layout.popuplayout, null);
			// The popup is sized to two thirds of the screen width and two fifths of its height.
			resultPopup = new PopupWindow(popupView, activity.getScreenWidth() * 2 / 3,
					activity.getScreenHeight() * 2 / 5);
			popupButton = (Button) popupView.findViewById(R.id.popupbutton);
			resultText = (TextView) popupView.findViewById(R.id.result_text);
			temperatureText = (TextView) rootView
					.findViewById(R.id.temperature_text);
			progressBar = (RoundProgressBar) rootView.findViewById(R.id.probar);
			progressBar.setVisibility(View.GONE);
			fetchOnlineState();
			fetchConfig();
			actionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// There is no case for state 1, so clicks during a measurement do nothing.
					switch (state) {
					// 没开测试状态时
					case 0:
						if ("0".equals(onlineState)) {
							progressBar.setVisibility(View.VISIBLE);
							String s = getResources().getString(
									R.string.testing);
							actionButton.setText(s);
							// 开始进行测试
							startTemperatureTest();

							new Thread(new Runnable() { // 在这里处理数据更新ui
								@Override
								public void run() {

									// Trace: each pass increments, sets the bar and sleeps 1200
									// ms. On the pass that reaches 100, after its sleep,
									// fetchTemperature runs, which is about 120 s after start. One
									// more pass brings progress to 101 and ends the loop.
									while (progress <= 100) {
										progress++;
										progressBar.setProgress(progress);
										try {
											Thread.sleep(1200);
											if (progress == 100) {
												fetchTemperature();
											}
										} catch (InterruptedException e) {

											e.printStackTrace();
										}
									}
								}
							}).start();
							// state becomes 1 as soon as the thread starts, without waiting for
							// the start reply, so a second click cannot start another loop.
							state = 1;
						} else {
							ToastUtil
									.show(activity, getResources().getString(
											R.string.temperaturetip));

						}
						break;
					// 测试完成，显示弹层时
					case 2:
						String txt = getActivity().getResources().getString(
								R.string.gettest);
						actionButton.setText(txt);
						// Resetting progress lets the next loop count from 0 again and reach 100.
						progress = 0;
						state = 0;
						progressBar.setVisibility(View.GONE);
						break;
					}
				}
			});

		}
		return rootView;
	}

	public void startTemperatureTest() {
		final Map<String, Object> map = new HashMap<String, Object>();

		map.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
		map.put("type", 1);
		apiRequester.requestAsync(Api.SHX520StartTemperatureTest,
				new ApiAction<String>() {

					@Override
					public String request(int action) {

						return ServerApi.getInstance().invokeWithMap(
								Api.getApi(action), map, String.class, activity);
					}

					@Override
					public void response(ReturnValue result) {
						if (result.isSuccess) {
							Toast.makeText(activity, "开始测试" + result.result,
									Toast.LENGTH_SHORT).show();
						} else {
							// 开始测试的请求失败: 停下进度(循环在 101 结束), 不把上一次的读数当作结果;
							// 和测完一样, 下一次点击回到可以再测的状态
							progress = 101;
							ToastUtil.show(activity, R.string.tips_data_operation_fail);
							actionButton.setText(R.string.gettest);
							state = 2;
						}
					}

					@Override
					public boolean isSuccessed(String result) {

						return super.isSuccessed(result);
					}

				}, null);
	}

	public void fetchTemperature() {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
		apiRequester.requestAsync(Api.SHX520GetTemperature,
				new ApiAction<SHX520GetTemperature>() {

					@Override
					public SHX520GetTemperature request(int action) {

						return ServerApi.getInstance().invokeWithMap(
								Api.getApi(action), map,
								SHX520GetTemperature.class, activity);
					}

					@Override
					public void response(final ReturnValue result) {
						// 两分钟的测试里已经离开了界面: 结果不再显示
						if (!isAdded()) {
							return;
						}
						if (result.isSuccess) {
							SHX520GetTemperature temperatureResult = (SHX520GetTemperature) result.result;
							temperature = temperatureResult.getValue();
							String desc = temperatureResult.getDesc();
							Boolean normal=temperatureResult.isIsNormal();

							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.testresult),
									Toast.LENGTH_SHORT).show();
							// Worked example: 3650 gives 36.5, which lies between 35 and 40, so
							// the normal text and the large reading are shown. 4100 gives 41 and 0
							// gives 0, and both show only the description.
							if(temperature/100 == 0){
								resultText.setText(desc);
							}else if (temperature/100 > 40 || temperature/100 < 35) {
								resultText.setText(desc);
							} else {
								resultText.setText(getResources().getString(R.string.normaltem)+desc + temperature/100 + "℃");
								temperatureText
										.setText(temperature/100 + "℃");
							}
							String s = getActivity().getResources().getString(
									R.string.gettest);
							actionButton.setText(s);
							resultPopup.showAtLocation(rootView,
									Gravity.CENTER, 0, 0);

							// These popup settings take effect from the next show, since the popup
							// is already displayed here.
							resultPopup.setOutsideTouchable(true);
							resultPopup.setBackgroundDrawable(new BitmapDrawable());
							resultPopup.setFocusable(true);
							state = 2;
							// The OK button closes the popup and replaces the result text with the
							// bare reading, for example 36.5℃.
							if (resultPopup.isShowing()) {
								popupButton
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												resultPopup.dismiss();
												resultText
														.setText(temperature/100 + "℃");
											}
										});
							}
						} else {
							// 取体温失败: 和测完一样, 下一次点击回到可以再测的状态
							ToastUtil.show(activity, R.string.tips_data_operation_fail);
							actionButton.setText(R.string.gettest);
							// state 2 makes the next click reset the button and progress, just as
							// after a successful reading.
							state = 2;
						}
					}

					@Override
					public boolean isSuccessed(
							SHX520GetTemperature result) {
						return super.isSuccessed(result);
					}

				}, null);
	}

	public void fetchConfig() {
		final Map<String, Object> map = new HashMap<String, Object>();

		map.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
		apiRequester.requestAsync(Api.GetSHX520_Config,
				new ApiAction<GetSHX520_Config>() {

					@Override
					public GetSHX520_Config request(int action) {

						return ServerApi.getInstance().invokeWithMap(
								Api.getApi(action), map,
								GetSHX520_Config.class, activity);
					}

					@Override
					public void response(ReturnValue result) {
						// 回复到来之前已经离开了界面
						if (!isAdded()) {
							return;
						}
						if (result.isSuccess) {
							GetSHX520_Config deviceConfig = (GetSHX520_Config) result.result;
							double temperature = deviceConfig
									.getTemperature();
							boolean temperatureTest = deviceConfig.isIsTemperatureTest();
							// A config temperature of 0 is shown as a fixed 37.2℃; otherwise it is
							// divided by 100 like the reading.
							if(temperature == 0){
								temperatureText.setText("37.2"+"℃");
							} else {
								temperatureText.setText(temperature/100+ "℃");
							}
							// 用户已经点了测试(state 1)时不再开第二个进度线程
							if(temperatureTest && state == 0){
								progressBar.setVisibility(View.VISIBLE);
								String s = getResources().getString(
										R.string.testing);
								actionButton.setText(s);
								new Thread(new Runnable() { // 在这里处理数据更新ui
									@Override
									public void run() {

										// Same loop as the click handler; only one of them runs, as
										// each starts only in state 0.
										while (progress <= 100) {
											progress++;
											progressBar.setProgress(progress);
											try {
												Thread.sleep(1200);
												if (progress == 100) {
													fetchTemperature();
												}
											} catch (InterruptedException e) {

												e.printStackTrace();
											}
										}
									}
								}).start();
								
								// Setting state to 1 blocks a later click from starting a second
								// loop.
								state = 1;
							 }
						}
					}

					@Override
					public boolean isSuccessed(GetSHX520_Config result) {

						return super.isSuccessed(result);
					}

				}, null);
	}
	
	public void fetchOnlineState() {
		final Map<String, Object> map = new HashMap<String, Object>();

		map.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
		apiRequester.requestAsync(Api.GetDeviceOnlineState,new ApiAction<String>() {

			@Override
			public String request(int action) {

				return ServerApi.getInstance().invokeWithMap(
						Api.getApi(action), map,
						String.class, activity);
			}

			@Override
			public void response(ReturnValue result) {
				// A failed reply leaves onlineState as it was, usually null, so test clicks keep
				// showing the tip.
				if (result.isSuccess) {
					 onlineState = (String) result.result;
				}
			}

			@Override
			public boolean isSuccessed(String result) {

				return super.isSuccessed(result);
			}

		}, null);
}

}
