/*
 * Tracks progress toward a step-count task. Starting values come from the "config" argument; while
 * the fragment is resumed, a Timer polls GetSHX520_Config every 3 seconds and updates the progress
 * ring on the UI thread. A toast appears when the target changes or the finished count drops, and
 * reaching the target replaces the container with PedometerTaskCompleteFragment, which carries the
 * reward. The cancel button sends SHX520CancelParentChildInteraction and, on success, replaces the
 * container with a new ParentChildrenInteractionFragment.
 */
package com.velvotec.s520watch.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.entity.SHX520Device_Config;
import com.velvotec.s520watch.net.ToastUtil;
import com.velvotec.s520watch.view.RoundProgressBar;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PedometerTaskProgressFragment extends BaseFragment {
	RoundProgressBar progressBar;
	int targetSteps;
	TextView targetText;
	SHX520Device_Config config;
	/**
	 * Values from the previous poll, compared with each new poll to detect a change to the task.
	 */
	int lastTargetSteps;
	int finishedSteps;
	int lastFinishedSteps;
	private Timer refreshTimer;
	private TimerTask refreshTask;
	private ImageButton cancelButton;

	boolean completed = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		loadComeFrom();
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.fragment_stepcount_task_progress, null);

			targetText = (TextView) rootView
					.findViewById(R.id.targetStepCountText);
			progressBar = (RoundProgressBar) rootView
					.findViewById(R.id.stepcountProgressBar);
		}
		// Read on every call; getArguments must not be null here.
		config = (SHX520Device_Config) getArguments().getSerializable("config");

		if (config != null) {
			// Seeding the last values from the argument means that a first poll with the same
			// numbers counts as unchanged.
			lastFinishedSteps = config.getFinishStepCount();
			finishedSteps = lastFinishedSteps;

			targetSteps = config.getTargetStepCount();
			lastTargetSteps = targetSteps;

			updateProgress();
		}

		// Shows 0 when no config argument was given.
		targetText.setText(String.valueOf(targetSteps));

		return rootView;
	}

	/**
	 * Integer percentage: 2500 of 8000 gives 250000 / 8000 = 31. A zero target is mapped to 0 to
	 * avoid dividing by zero, and a count past the target gives over 100, such as 9000 of 8000
	 * giving 112.
	 */
	final void updateProgress() {
		if (targetSteps != 0) {
			progressBar.setProgress(finishedSteps * 100 / targetSteps);
		} else {
			progressBar.setProgress(0);
		}
	}

	@Override
	public void onViewCreated(View view) {
		// The null check makes the button set up and the listener attached only once.
		if (cancelButton == null) {
			this.cancelButton = (ImageButton) view
					.findViewById(R.id.cancelImageButton);
			this.cancelButton.setVisibility(View.VISIBLE);
			this.cancelButton.setImageResource(R.drawable.cancel_button_bg);
			this.cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					apiRequester.requestAsync(Api.SHX520CancelParentChildInteraction,
							new ApiAction() {

								@Override
								public Object request(int api) {
									return cancelInteraction(api);
								}

								// Sends the current device serial number and expects a String
								// reply.
								public String cancelInteraction(int api) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("Serialnumber",
											ManbuConfig
													.getCurDeviceSerialnumber());
									return serverApi.invokeWithMap(Api.getApi(api), map,
											String.class, activity);
								}

								@Override
								public void response(ReturnValue v) {

									// 取消失败(没有回复)时没有文字可显示
									if (v.result != null)
										ToastUtil.show(activity, v.result
												.toString());

									if (v.isSuccess) {

										FragmentTransaction ft = activity
												.getSupportFragmentManager()
												.beginTransaction();
										// The new interaction fragment is given the existing one's
										// title view before it replaces the container with slide
										// animations.
										ParentChildrenInteractionFragment fragment = activity
												.findFragment(activity
														.getSupportFragmentManager(),
														ParentChildrenInteractionFragment.class);
										ParentChildrenInteractionFragment freshFragment = new ParentChildrenInteractionFragment();
										freshFragment.onViewCreated(fragment.getTitleView());

										ft.setCustomAnimations(
												android.R.anim.slide_in_left,
												android.R.anim.slide_out_right);

										ft.replace(
												R.id.activity_container,
												freshFragment);
										ft.commit();
									}

								}

							}, null);
				}
			});

		}
	}

	@Override
	public void onResume() {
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
		// A fresh Timer is made on every resume, because a cancelled Timer cannot be scheduled
		// again.
		refreshTimer = new Timer();
		refreshTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's background thread, so all view work is posted to the UI
				// thread below.
				apiRequester.request(Api.GetSHX520_Config, new ApiAction() {
					public SHX520Device_Config fetchConfig(int api) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("Serialnumber",
								ManbuConfig.getCurDeviceSerialnumber());
						// The shared config field is overwritten from the timer thread, so the UI
						// runnable reads the copy taken with it (a later failed poll sets the field to null).
						config = serverApi.invokeWithMap(Api.getApi(api), map,
								SHX520Device_Config.class, activity);

						if (config != null) {
							final SHX520Device_Config polled = config;
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									targetSteps = polled.getTargetStepCount();
									finishedSteps = polled.getFinishStepCount();

									updateProgress();
									// The task counts as changed when the target differs or progress went back.
									boolean notChanged = lastTargetSteps != 0
											&& lastTargetSteps == targetSteps
											&& finishedSteps >= lastFinishedSteps;

									if (!notChanged) {
										targetText.setText(String
												.valueOf(targetSteps));
										Toast.makeText(
												activity,
												R.string.prompt_tasks_changed,
												Toast.LENGTH_LONG).show();
									}
									// Updated after the comparison, so the next poll is compared
									// with this one.
									lastTargetSteps = targetSteps;
									lastFinishedSteps = finishedSteps;
									// The complete screen is shown once a non-zero count reaches a
									// non-zero target, also when the steps passed it between polls.
									if (finishedSteps != 0
											&& targetSteps != 0 && finishedSteps >= targetSteps) {
										completed = true;

										PedometerTaskCompleteFragment fragment = new PedometerTaskCompleteFragment();
										FragmentTransaction ft = activity
												.getSupportFragmentManager()
												.beginTransaction();

										Bundle args = new Bundle();
										args.putSerializable("ComeFrom",
												SlidingFragment.class);
										args.putCharSequence("reward",
												polled.getReward());
										fragment.setArguments(args);
										ft.replace(
												R.id.activity_container,
												fragment);
										// On the back stack, so back returns to the replaced
										// content.
										ft.addToBackStack(null);
										ft.commit();
									}
								}
							});

						}

						return config;
					}

					@Override
					public Object request(int api) {
						return fetchConfig(api);
					}
				}, null, false);
			}
		};
		// First poll after 100 ms, then every 3000 ms at a fixed rate.
		refreshTimer.scheduleAtFixedRate(refreshTask, 100, 3000);
	}
}
