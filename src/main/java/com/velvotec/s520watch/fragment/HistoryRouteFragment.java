/*
 * Shows a tracked device's past route on an AMap map and replays it point by point. The header
 * "more" button opens a popup where the user picks a start and end time, which default to the five
 * hours before the device's last GPS time when that time parses. The query button fetches trace
 * data on a worker thread, parses it into pathPoints and builds nextStep. nextStep runs on the UI
 * thread: it advances pointIndex, moves the device marker and extends drawnPoints and the red
 * polyline. It then schedules itself again through a short sleeping thread until every point is
 * shown or playing turns false. clearMap resets the overlays and the marker and line fields that
 * nextStep rebuilds when they are null, and the lifecycle callbacks forward to the MapView and
 * hold a screen wake lock while the fragment is resumed.
 */
package com.velvotec.s520watch.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.net.DensityUtil;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.net.SystemUtil;
import com.velvotec.s520watch.net.ToastUtil;
import com.velvotec.s520watch.view.date.JudgeDate;
import com.velvotec.s520watch.view.date.ScreenInfo;
import com.velvotec.s520watch.view.date.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 浏览历史轨迹
 */
public class HistoryRouteFragment extends BaseFragment implements
		AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {
	// 地图
	MapView mapView;
	// 更多图标
	ImageButton moreButton;
	// 更多选项弹框
	PopupWindow popupWindow;
	/**
	 * Kept from onCreateView and used later to inflate the popup, the info window and the time
	 * picker, so those paths rely on onCreateView having run first.
	 */
	LayoutInflater inflater;
	// 开始时间
	EditText startTimeEdit;
	// 结束时间
	EditText endTimeEdit;
	Button startTimeButton;
	Button endTimeButton;
	Button queryButton;
	/**
	 * Assigned only in the query listener's picker-id branch; showTimePicker uses its own local
	 * wheel instead.
	 */
	WheelMain wheelMain;
	// 进度指示器
	ProgressDialog progressDialog;
	/**
	 * Null until onResume calls initMapListeners; clearMap and nextStep dereference it without a
	 * check.
	 */
	AMap aMap;
	ProgressBar progressBar;
	LinearLayout bottomLayout;
	TextView bottomText;
	/**
	 * Marker at the first replayed point; set back to null by clearMap so the next replay creates
	 * a new one.
	 */
	Marker startMarker;
	/**
	 * Created in onCreateView, acquired in onResume and released in onPause, so the screen is kept
	 * on only while the fragment is in front.
	 */
	private PowerManager.WakeLock wakeLock;
	/**
	 * When null, nextStep creates a fresh animated marker; otherwise nextStep only moves it.
	 */
	Marker deviceMarker;
	TextView percentText;
	private ImageButton closeButton;
	/**
	 * The query window read by the worker thread; both fields are copied from the edit texts just
	 * before that thread starts.
	 */
	protected String startTime;
	protected String endTime;
	/**
	 * The point most recently shown by nextStep, which also centres the camera on it.
	 */
	LatLng currentPoint;
	LinearLayout playbackPanel;
	SeekBar speedSeekBar;
	Button pauseButton;
	Button restartButton;
	Button stopButton;

	private PowerManager powerManager;
	private LinearLayout mapContainer;
	/**
	 * True while the popup is meant to be open; the more button sets it and the popup's dismiss
	 * listener clears it.
	 */
	boolean morePanelShown = false;

	/**
	 * Minute-precision pattern matching the picker's output; used only by showTimePicker to seed
	 * the wheels, with the default locale.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	// 路线
	Polyline routeLine = null;
	// 路线点
	protected List<LatLng> pathPoints = new ArrayList<LatLng>();
	/**
	 * Starts at 14 and follows the camera listener, so the replay keeps whatever zoom the user
	 * last chose.
	 */
	float zoomLevel = 14F;
	// 已回放的路线点
	protected List<LatLng> drawnPoints = new ArrayList<LatLng>();
	/**
	 * Index of the next point to show in pathPoints; reset to 0 by a new query and by the restart
	 * button, but not by clearMap.
	 */
	int pointIndex = 0;
	/**
	 * Gate checked at the start of every nextStep call; pause, stop, close and onPause set it
	 * false, so the chain ends at its next step.
	 */
	boolean playing = true;
	/**
	 * Four frames for the animated device marker (period 24); recycled and emptied in onLowMemory.
	 */
	ArrayList<BitmapDescriptor> markerIcons = new ArrayList<BitmapDescriptor>();
	/**
	 * Rebuilt by each successful query; the pause, restart and stop buttons and the delay thread
	 * all call it.
	 */
	Runnable nextStep;
	/**
	 * Non-null while a delay thread sleeps; nextStep starts a new one only when this is null, so a
	 * step triggered by a button during the sleep does not add a second timer.
	 */
	Thread animThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

	Bundle savedInstanceState) {
		loadComeFrom();
		rootView = inflater.inflate(R.layout.history_route, null);

		this.inflater = inflater;
		mapContainer = (LinearLayout) rootView.findViewById(R.id.map_container);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
		bottomText = (TextView) rootView.findViewById(R.id.bottom_text);
		// The map view is built in code and placed in the container; mapView.onCreate below must
		// receive the saved state before getMap is used in onResume.
		mapView = new MapView(activity);
		mapContainer.addView(mapView, FrameLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		markerIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.marker_01));
		markerIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.marker_02));
		markerIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.marker_03));
		markerIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.marker_04));

		mapView.onCreate(savedInstanceState);

		powerManager = (PowerManager) (activity
				.getSystemService(Context.POWER_SERVICE));
		// Created here but held only between onResume and onPause.
		wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"My Tag");

		// Registers this fragment with the host's listener under a numeric key; the callback hides
		// the map view while the fragment is visible and always reports the action as handled.
		activityListener.addFragment(-1393688831, this,
				new ActionCallBack() {
					@Override
					public boolean onAction() {
						if (!isHidden()) {
							mapView.setVisibility(View.INVISIBLE);
						}
						return true;
					}
				});
		speedSeekBar = (SeekBar) rootView.findViewById(R.id.speek_seekbar);
		playbackPanel = (LinearLayout) rootView.findViewById(R.id.playback_panel);
		// Hidden until a query returns data.
		playbackPanel.setVisibility(View.GONE);
		pauseButton = (Button) rootView.findViewById(R.id.button_pause);
		restartButton = (Button) rootView.findViewById(R.id.button_restart);
		stopButton = (Button) rootView.findViewById(R.id.button_stop);
		percentText = (TextView) rootView.findViewById(R.id.percentage);
		closeButton = (ImageButton) rootView.findViewById(R.id.bottom_image_close);
		// Close ends the replay: with playing false the pending step returns at once, and clearMap
		// removes the route and markers.
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playing = false;
				clearMap();
				playbackPanel.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			}
		});

		return rootView;
	}

	/**
	 * Runs its setup only once, guarded by moreButton being null: it sets the header title and
	 * wires a click that builds a new popup each time it opens.
	 */
	@Override
	public void initMoreButton(View view) {
		if (moreButton == null) {
			TextView title = (TextView) view.findViewById(R.id.head_tv_title);
			String[] strings = getResources().getStringArray(
					R.array.home_feature_items_strings);
			// Uses the fourth entry of the feature string array as the title.
			title.setText(strings[3]);

			moreButton = (ImageButton) view.findViewById(R.id.head_btn_more);
			moreButton.setBackgroundDrawable(null);
			moreButton.setImageResource(R.drawable.head_btn_more_unpushed);
			moreButton.setVisibility(View.VISIBLE);
			moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This branch only resets the flag and icon; it does not dismiss a popup.
					if (morePanelShown) {
						moreButton
								.setImageResource(R.drawable.head_btn_more_unpushed);
						morePanelShown = false;
						logger.info("btn_more", "这段代码永远不会执行!");
					} else {
						moreButton
								.setImageResource(R.drawable.head_btn_more_pushed);
						morePanelShown = true;
						// The popup is built only when the host activity is the running one and a
						// device is selected; otherwise the flag stays true, and the next press
						// takes the first branch and restores the unpushed icon.
						if (activity != SystemUtil.getCurrentRunningActivity()) {
							logger.info("doPlayBack()", "当前Activity不是宿主Activity!");
						} else if (ManbuConfig.CurDevice == null) {
							ToastUtil.show(activity, R.string.sys_tip_device);
						} else {
							View view = inflater.inflate(
									R.layout.map_pulldown, null);

							TextView title = (TextView) view
									.findViewById(R.id.map_pull_device_name);
							title.setText(ManbuConfig.CurDevice.getDeviecName());

							// A new popup each time, anchored to the fragment's root view, so the
							// date fields and listeners below are wired afresh.
							popupWindow = new PopupWindow(rootView);
							popupWindow.setContentView(view);
							popupWindow
									.setAnimationStyle(R.style.top_popwindow_anim_style);
							popupWindow
									.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
							popupWindow
									.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
							popupWindow.setFocusable(true);
							popupWindow.setTouchable(true);
							// 设置点击窗口外边窗口消失
							popupWindow.setOutsideTouchable(true);
							// 设置背景后点击窗口外面才能取消窗口
							popupWindow
									.setBackgroundDrawable(new BitmapDrawable());
							// Resets the flag and icon when the popup closes, including through an
							// outside touch, so the next press opens it again.
							popupWindow
									.setOnDismissListener(new PopupWindow.OnDismissListener() {
										@Override
										public void onDismiss() {
											morePanelShown = false;
											moreButton
													.setImageResource(R.drawable.head_btn_more_unpushed);
										}
									});
							startTimeEdit = (EditText) view
									.findViewById(R.id.edit_start_time);
							endTimeEdit = (EditText) view
									.findViewById(R.id.edit_end_time);

							// Tapping either date field, or either picker button, opens
							// showTimePicker for the matching field.
							OnClickListener timePickerListener = new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (v instanceof EditText) {
										showTimePicker((EditText) v);
									} else {
										if (v.getId() == R.id.button_select_start_time) {
											showTimePicker(startTimeEdit);
										} else if (v.getId() == R.id.button_select_end_time) {
											showTimePicker(endTimeEdit);
										}
									}
								}
							};
							startTimeEdit.setOnClickListener(timePickerListener);
							endTimeEdit.setOnClickListener(timePickerListener);
							// TYPE_NULL keeps the soft keyboard away, so the times come only from
							// the picker.
							startTimeEdit.setInputType(InputType.TYPE_NULL);
							endTimeEdit.setInputType(InputType.TYPE_NULL);

							startTimeButton = (Button) view
									.findViewById(R.id.button_select_start_time);
							startTimeButton
									.setOnClickListener(timePickerListener);

							endTimeButton = (Button) view
									.findViewById(R.id.button_select_end_time);
							endTimeButton
									.setOnClickListener(timePickerListener);

							// 设置默认时间: 结束时间为最近定位时间, 开始时间为其前5小时
							try {
								// Example: with a GPS time of 10:30:00, the end field shows
								// 10:30:00 and the start field shows 05:30:00; times before 05:00
								// roll back to the previous day. If parsing fails, the error is
								// logged and the fields stay empty.
								String endTime = ManbuConfig.CurDevice
										.getGpsTime();
								DateFormat dateFormat = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
								Date endDate = dateFormat.parse(endTime);
								// 5 * 60 * 60 * 1000 = 18,000,000 ms, which fits in an int.
								Date startDate = new Date(
										endDate.getTime() - 5 * 60 * 60 * 1000);
								HistoryRouteFragment.this.endTime = endTime;
								HistoryRouteFragment.this.startTime = dateFormat
										.format(startDate);

								endTimeEdit.setText(HistoryRouteFragment.this.endTime);
								startTimeEdit.setText(HistoryRouteFragment.this.startTime);
							} catch (Exception e) {
								logger.logError("initDefaultDate()", e);
							}
							queryButton = (Button) view
									.findViewById(R.id.button_query);

							queryButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(final View v) {
									if (v.getId() == R.id.button_select_start_time
											|| v.getId() == R.id.button_select_end_time) {
										wheelMain = new WheelMain(v);
										new AlertDialog.Builder(activity)
												.setTitle(R.string.sys_select_data)
												.setPositiveButton(R.string.sys_options_accept,
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog,
																	int which) {
																if (v.getId() == R.id.button_select_start_time) {
																	startTimeEdit.setText(wheelMain.getTime());
																} else if (v.getId() == R.id.button_select_end_time) {
																	endTimeEdit.setText(wheelMain.getTime());
																}
															}
														})
												.setNegativeButton(R.string.sys_options_decline,
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog,
																	int which) {

															}
														}).show();
									} else {
										// Closes the popup and takes the window exactly as the
										// fields show it, whether it came from the defaults or
										// from the picker.
										popupWindow.dismiss();
										startTime = startTimeEdit.getText()
												.toString();
										endTime = endTimeEdit.getText()
												.toString();
										String title = getResources().getString(
												R.string.sys_diaolog_title);
										String message = getResources()
												.getString(
														R.string.sys_waiting_context);
										// Indeterminate and cancellable; cancelling only closes
										// the dialog, and the worker thread keeps running.
										progressDialog = ProgressDialog.show(
												activity, title, message, true);
										progressDialog.setCancelable(true);

										// The network call and parsing run off the UI thread;
										// every view change is posted back through runOnUiThread.
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													ServerApi api = ServerApi
															.getInstance();
													String serialNumber = ManbuConfig
															.getCurDeviceSerialnumber();
													// A missing or empty serial number goes to the
													// device tip toast below, without a request.
													if (serialNumber != null
															&& !"".equals(serialNumber)) {
														String data = api
																.getDeviceTraceData(
																		serialNumber,
																		startTime,
																		endTime,
																		activity);
														// A null or empty reply shows the no-data toast and
														// leaves the previous replay state untouched.
														if (data != null
																&& !data.equals("")) {
															// The state is reset before parsing so a new query
															// replays from its first point.
															pathPoints.clear();
															pointIndex = 0;
															playing = true;
															// 每段以";"分隔, 段内第3、4项为纬度和经度
															String[] blocks = data
																	.split(";");
															// Example: the block "a,b,22.54,113.95" gives
															// latitude 22.54 and longitude 113.95. A block with
															// fewer than four parts, or a non-numeric value,
															// throws; the catch below logs it and no replay
															// starts.
															for (int i = 0; i < blocks.length; i++) {
																String[] parts = blocks[i]
																		.split(",");
																double lat = Double
																		.parseDouble(parts[2]);
																double lng = Double
																		.parseDouble(parts[3]);
																LatLng position = new LatLng(
																		lat, lng);
																pathPoints
																		.add(position);
															}

															// 回放下一个轨迹点
															nextStep = new Runnable() {
																@Override
																public void run() {
																	// Returning here without scheduling ends the chain;
																	// resuming requires an explicit call from the pause
																	// or restart button.
																	if (!playing) {
																		return;
																	}
																	// After the last point, the panels hide and the
																	// bottom text slides down by its own height in 500
																	// ms, then slides back one second later.
																	if (pointIndex > pathPoints
																			.size() - 1) {
																		bottomLayout
																				.setVisibility(View.GONE);
																		playbackPanel
																				.setVisibility(View.GONE);

																		final int height = bottomText
																				.getHeight();
																		TranslateAnimation translate = new TranslateAnimation(
																				0,
																				0,
																				0,
																				height);
																		translate
																				.setDuration(500);
																		translate
																				.setFillAfter(true);
																		translate
																				.setAnimationListener(new Animation.AnimationListener() {
																					@Override
																					public void onAnimationStart(
																							Animation animation) {

																					}

																					@Override
																					public void onAnimationRepeat(
																							Animation animation) {

																					}

																					@Override
																					public void onAnimationEnd(
																							Animation animation) {

																						// onAnimationEnd runs on the UI thread, so this
																						// Handler posts the slide-back there.
																						Handler handler = new Handler();
																						handler.postDelayed(
																								new Runnable() {
																									@Override
																									public void run() {
																										TranslateAnimation translate = new TranslateAnimation(
																												0,
																												0,
																												height,
																												0);
																										translate
																												.setDuration(
																														500);
																										bottomText
																												.startAnimation(translate);
																									}
																								},
																								1000);
																					}
																				});
																		bottomText
																				.startAnimation(translate);
																		return;
																	}
																	// Integer division: with 200 points, the first step
																	// gives 1*100/200 = 0% and the last (index 199)
																	// gives 100%.
																	int percentage = (pointIndex + 1) * 100
																			/ pathPoints
																					.size();
																	String percentStr = HistoryRouteFragment.this
																			.getString(R.string.map_device_running)
																			+ percentage
																			+ "%";
																	percentText
																			.setText(percentStr);
																	progressBar
																			.setProgress(percentage);
																	// The point is read before the increment, so the
																	// next call moves on to the following point.
																	currentPoint = pathPoints
																			.get(pointIndex);
																	pointIndex++;

																	// drawnPoints is empty on the first call, so the
																	// start marker appears on the second call at the
																	// first drawn point; if createStartMarker returns
																	// null, later calls try again.
																	if (startMarker == null
																			&& drawnPoints != null
																			&& drawnPoints
																					.size() > 0) {
																		LatLng startPoint = drawnPoints
																				.get(0);
																		startMarker = createStartMarker(startPoint);
																	}

																	// After clearMap the marker is null and gets
																	// recreated, which uses the same animated icons as
																	// initDeviceInMap.
																	if (deviceMarker == null) {
																		MarkerOptions markerOptions = new MarkerOptions()
																				.position(
																						currentPoint)
																				.title(ManbuConfig.CurDevice
																						.getDeviecName())
																				.icons(markerIcons)
																				.draggable(
																						true)
																				.period(24)
																				.anchor(0.5f,
																						0.5f);
																		deviceMarker = aMap
																				.addMarker(markerOptions);
																	} else {
																		deviceMarker
																				.setPosition(currentPoint);
																	}

																	// Once at least two points are drawn, a point equal
																	// to the last one is not added, so pauses in place
																	// do not grow the line. The first two points are
																	// always added.
																	if (drawnPoints
																			.size() > 1) {
																		LatLng lastPoint = drawnPoints
																				.get(drawnPoints
																						.size() - 1);
																		if (!currentPoint
																				.equals(lastPoint)) {
																			drawnPoints
																					.add(currentPoint);

																		} else if (startMarker == null) {
																			// The start marker is drawn once, not again at each
																			// repeated point.
																			startMarker = createStartMarker(lastPoint);
																		}

																	} else {
																		drawnPoints
																				.add(currentPoint);
																	}

																	// The polyline is created once two points exist,
																	// already holding them; each later call with more
																	// than two points replaces its points with the whole
																	// list.
																	if (routeLine == null
																			&& drawnPoints
																					.size() > 1) {
																		PolylineOptions options = new PolylineOptions();
																		options.color(
																				Color.RED)
																				.width(20)
																				.addAll(drawnPoints);
																		routeLine = aMap
																				.addPolyline(options);
																	}
																	if (drawnPoints
																			.size() > 2) {
																		routeLine
																				.setPoints(drawnPoints);
																	}

																	// Follows the current point at the zoom last seen by
																	// the camera listener.
																	aMap.animateCamera(CameraUpdateFactory
																			.newLatLngZoom(
																					currentPoint,
																					zoomLevel));

																	// The delay is 1200 - progress * 10 ms: progress 0
																	// gives 1200 ms, 50 gives 700 ms and 100 gives 200
																	// ms, so a higher seek value means a faster replay.
																	if (animThread == null) {
																		animThread = new Thread(
																				new Runnable() {
																					@Override
																					public void run() {
																						try {
																							Thread.sleep(1200 - speedSeekBar
																									.getProgress() * 10);
																						} catch (InterruptedException e) {
																							e.printStackTrace();
																						}

																						// Cleared before posting, so the posted nextStep can
																						// schedule the step after it.
																						animThread = null;
																						activity.runOnUiThread(new Runnable() {
																							@Override
																							public void run() {
																								// The bottom bar is shown only while playing;
																								// nextStep itself also returns at once if playing is
																								// now false.
																								if (playing) {
																									bottomLayout
																											.setVisibility(View.VISIBLE);
																								}
																								nextStep.run();
																							}
																						});
																					}
																				});
																		animThread
																				.start();
																	}
																}
															};

															// The UI work runs on the main thread: old overlays
															// are cleared, the panel is shown, the buttons are
															// rewired for this query and the first step starts.
															activity.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	clearMap();

																	playbackPanel
																			.setVisibility(View.VISIBLE);

																	pauseButton
																			.setOnClickListener(new OnClickListener() {
																				@Override
																				public void onClick(
																						View view) {
																					// Pausing only flips the flag, so the running chain
																					// stops on its own; resuming calls nextStep directly
																					// from the current pointIndex.
																					if (playing) {
																						playing = false;
																						pauseButton
																								.setBackgroundResource(R.drawable.playback_icon_play);
																					} else {
																						playing = true;
																						nextStep.run();
																						pauseButton
																								.setBackgroundResource(R.drawable.playback_icon_pause);
																					}
																				}
																			});

																	restartButton
																			.setOnClickListener(new OnClickListener() {
																				@Override
																				public void onClick(
																						View view) {
																					// Restarts from the first point on an empty map; if
																					// a delay thread is still sleeping, its posted step
																					// also runs, and the guard keeps only one timer
																					// afterwards.
																					playing = true;
																					pointIndex = 0;
																					clearMap();
																					nextStep.run();
																				}
																			});

																	stopButton
																			.setOnClickListener(new OnClickListener() {
																				@Override
																				public void onClick(
																						View view) {
																					// Stop hides the controls, ends the chain and puts
																					// the device marker back at its last known position.
																					playbackPanel
																							.setVisibility(View.GONE);
																					bottomLayout
																							.setVisibility(View.GONE);
																					playing = false;
																					clearMap();
																					initDeviceInMap();
																				}
																			});
																	nextStep.run();
																}
															});
														} else {
															activity.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	String msg = getResources()
																			.getString(
																					R.string.map_no_data);
																	ToastUtil
																			.show(activity,
																					msg);
																}
															});
															// The return still runs the finally block, so the
															// dialog closes on this path as well.
															return;
														}
													} else {
														activity.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																String msg = getResources()
																		.getString(
																				R.string.sys_tip_device);
																ToastUtil
																		.show(activity,
																				msg);
															}
														});
														return;
													}
												} catch (Exception e) {
													// Network and parse errors are only logged; the
													// dialog closes with no message to the user.
													logger.logError(
															"StartTrace()", e);
												} finally {
													// Runs on every path, including the early returns
													// and exceptions, and dismisses on the UI thread.
													activity.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															if (progressDialog != null) {
																progressDialog
																		.dismiss();
															}
														}
													});
												}
											}
										}).start();
									}

								}
							});
							// Shown at the top-right of the more button's window, 10 dp in from
							// the right and 60 dp down from the top.
							popupWindow
									.showAtLocation(
											v,
											Gravity.TOP
													| Gravity.RIGHT,
											DensityUtil.dpToPx(
													activity, 10),
											DensityUtil.dpToPx(
													activity, 60));
						}
					}
				}
			});
		}
	}

	@Override
	public void onPause() {
		// Releases the lock taken in onResume; stopping playback and clearing the map keeps a
		// replay from running on in the background. pathPoints and pointIndex remain, so resuming
		// from the pause button continues with a new line from the current point.
		wakeLock.release();
		playing = false;
		clearMap();
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		// Each resume reattaches the map listeners and adds a fresh device marker; the marker from
		// the last visit was removed by clearMap in onPause.
		wakeLock.acquire();
		super.onResume();
		mapView.onResume();

		initMapListeners();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null)
			mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Closes an open popup and always allows the back navigation to proceed.
	 */
	@Override
	protected boolean canGoBack() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		return true;
	}

	/**
	 * Fetches the map from the view on each resume. A map tap hides the device marker's info
	 * window, and both camera callbacks record the zoom so the replay and the device view reuse
	 * it.
	 */
	private void initMapListeners() {
		aMap = mapView.getMap();
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				if (deviceMarker != null && deviceMarker.isInfoWindowShown()) {
					deviceMarker.hideInfoWindow();
				}
			}
		});
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				zoomLevel = cameraPosition.zoom;
			}

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				zoomLevel = cameraPosition.zoom;
			}
		});

		initDeviceInMap();

	}

	/**
	 * Does nothing when no device is selected; otherwise it places the animated device marker at
	 * the device's offset coordinates and moves the camera there. Any error is logged, and in that
	 * case the view tag is not set.
	 */
	final void initDeviceInMap() {
		logger.debug("initDeviceInMap()", "生成地图");
		if (ManbuConfig.CurDevice == null)
			return;
		try {
			LatLng location = new LatLng(ManbuConfig.CurDevice.getOffsetLat(),
					ManbuConfig.CurDevice.getOffsetLng());

			MarkerOptions markerOptions = new MarkerOptions()
					.position(location)
					.anchor(0.5f, 0.5f)
					.title(ManbuConfig.CurDevice.getDeviecName())
					.icons(markerIcons).draggable(true).period(24);

			deviceMarker = aMap.addMarker(markerOptions);
			deviceMarker.setPosition(location);
			deviceMarker.setTitle(ManbuConfig.CurDevice.getDeviecName());
			aMap.animateCamera(CameraUpdateFactory
					.newLatLngZoom(location, zoomLevel));
			// Set only after the marker and camera steps succeed.
			mapView.setTag(R.id.map_tag, true);

		} catch (Exception e) {
			logger.logError("initDeviceInMap()", e);
		}
	}

	/**
	 * Removes every overlay and nulls the fields that nextStep creates lazily. The route already
	 * drawn is emptied too, but pathPoints and pointIndex are kept.
	 */
	void clearMap() {
		aMap.clear();
		deviceMarker = null;
		startMarker = null;
		routeLine = null;
		drawnPoints.clear();
		logger.info("ClearMap()", "**************Clear Map!*****************");
	}

	/**
	 * Returns null when the map is not ready yet; callers leave startMarker null in that case and
	 * try again on a later step.
	 */
	private Marker createStartMarker(LatLng position) {
		Marker marker = null;
		if (aMap != null) {
			String startTxt = getResources().getString(R.string.map_starting);
			MarkerOptions startMarkerOptions = new MarkerOptions()
					.position(position)
					.title(startTxt)
					.anchor(0.5F, 0.5F)
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.icon_run_start)));
			marker = aMap.addMarker(startMarkerOptions);
		}
		return marker;
	}

	/**
	 * Returning null lets getInfoWindow supply the whole window.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Returning false lets the map apply its default click handling, which includes showing the
	 * info window.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/**
	 * Builds the same window for any marker, including the start marker, from the selected
	 * device's current data rather than from the marker itself.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View infoContent = inflater.inflate(R.layout.custom_info_window, null);
		TextView addressText = (TextView) infoContent
				.findViewById(R.id.bottom_text_address);
		TextView electricityText = (TextView) infoContent
				.findViewById(R.id.bottom_text_electricity_value);
		TextView timeText = (TextView) infoContent
				.findViewById(R.id.bottom_text_time);
		ImageView electricityImage = (ImageView) infoContent
				.findViewById(R.id.bottom_image_electricity);
		ImageView stateImage = (ImageView) infoContent
				.findViewById(R.id.bottom_image_state);

		if (ManbuConfig.CurDevice != null) {
			addressText.setText(ManbuConfig.CurDevice.getAddress());
			if (ManbuConfig.CurDevice.getLty() == 1) {
				stateImage.setImageResource(R.drawable.point_online);
			} else {
				stateImage.setImageResource(R.drawable.point_gray);
			}

			// 时间
			timeText.setText(ManbuConfig.CurDevice.getGpsTime());
			// 电量图标
			short electricity = ManbuConfig.CurDevice.getElectricity();
			electricityText.setText(electricity + "%");
			// Example: 15% falls in (10, 20] and shows battery_2; a value above 100 or below 0
			// matches no band and leaves the image unset.
			if (electricity == 0) {
				electricityImage.setBackgroundResource(R.drawable.battery_0);
			} else if (0 < electricity && electricity <= 10) {
				electricityImage.setBackgroundResource(R.drawable.battery_1);
			} else if (10 < electricity && electricity <= 20) {
				electricityImage.setBackgroundResource(R.drawable.battery_2);
			} else if (20 < electricity && electricity <= 40) {
				electricityImage.setBackgroundResource(R.drawable.battery_3);
			} else if (40 < electricity && electricity <= 60) {
				electricityImage.setBackgroundResource(R.drawable.battery_4);
			} else if (60 < electricity && electricity <= 80) {
				electricityImage.setBackgroundResource(R.drawable.battery_5);
			} else if (80 < electricity && electricity <= 100) {
				electricityImage.setBackgroundResource(R.drawable.battery_6);
			}
		}
		return infoContent;
	}

	/**
	 * After this, markers created later get an empty icon list, since the list is not refilled.
	 */
	@Override
	public void onLowMemory() {
		logger.info("onLowMemory()", "释放资源");
		for (int i = 0; i < markerIcons.size(); i++) {
			markerIcons.get(i).recycle();
		}
		markerIcons.clear();
		super.onLowMemory();
	}

	/**
	 * Seeds the wheels from the field when its text matches the minute pattern, otherwise from the
	 * current time; on accept it writes the chosen time back padded to two digits.
	 */
	private void showTimePicker(final EditText editTime) {
		View timepickerView = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(activity);
		final WheelMain wheelMain = new WheelMain(timepickerView, true);
		wheelMain.screenHeight = screenInfo.getHeight();
		String originalTime = editTime.getText().toString();
		// Calendar.MONTH is zero-based, and it is passed to the wheel unchanged.
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(originalTime, "yyyy-MM-dd HH:mm")) {
			try {
				calendar.setTime(dateFormat.parse(originalTime));
			} catch (ParseException e) {
				logger.logError("TimeSelectListener onClick()", e);
			}
		}
		wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE));
		new AlertDialog.Builder(activity)
				.setTitle(R.string.sys_select_data)
				.setView(timepickerView)
				.setPositiveButton(R.string.sys_options_accept,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 将选中的时间各项补零为两位
								String timeString = wheelMain.getTime();
								// The wheel's text is split into a date and a time part, for
								// example "...-3-5 8:7", which becomes "...-03-05 08:07".
								String[] times = timeString.split(" ");
								String[] date = times[0].split("-");
								String[] time = times[1].split(":");
								String timeTemp = "";
								for (int i = 0; i < date.length; i++) {
									int tempInt = Integer.valueOf(date[i]);
									// Values 0 to 9 get a leading zero; all other values, such as
									// the four-digit year, stay as parsed, so "07" also comes back
									// as "07".
									if (tempInt < 0 || tempInt > 9)
										date[i] = String.valueOf(tempInt);
									else
										date[i] = "0" + tempInt;
									timeTemp += date[i] + "-";
								}
								// Drops the trailing separator added by the loop.
								timeTemp = timeTemp.substring(0,
										timeTemp.length() - 1);
								timeTemp += " ";
								for (int i = 0; i < time.length; i++) {
									int tempInt = Integer.valueOf(time[i]);
									if (tempInt < 0 || tempInt > 9)
										time[i] = String.valueOf(tempInt);
									else
										time[i] = "0" + tempInt;
									timeTemp += time[i] + ":";
								}
								timeTemp = timeTemp.substring(0,
										timeTemp.length() - 1);
								editTime.setText(timeTemp);
							}
						})
				.setNegativeButton(R.string.sys_options_decline,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}
}
