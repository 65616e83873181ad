/*
 * Shows a completion screen with the reward text passed in the fragment arguments. It wires the
 * cash and cancel buttons to the same return action, so both leave the screen the same way. It
 * reads an optional "reward" CharSequence and tolerates missing arguments.
 */
package com.velvotec.s520watch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvotec.s520watch.R;

/**
 * 亲子步数任务完成: 显示奖励; 兑现或取消都返回 ComeFrom(菜单).
 */
public class PedometerTaskCompleteFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// loadComeFrom runs first so that the later doReturn call has its origin recorded.
		loadComeFrom();
		rootView = inflater.inflate(R.layout.fragment_pedometer_task_complete, null);
		// Both a missing arguments Bundle and a missing "reward" key give null here.
		CharSequence reward = getArguments() == null ? null : getArguments().getCharSequence("reward");
		((TextView) rootView.findViewById(R.id.text_reward)).setText(
				getString(R.string.has_completed) + (reward == null ? "" : reward));
		// One listener instance is shared by both buttons, so cashing and cancelling behave the
		// same.
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doReturn();
			}
		};
		rootView.findViewById(R.id.btn_cash_rewards).setOnClickListener(back);
		rootView.findViewById(R.id.btn_cancel_rewards).setOnClickListener(back);
		return rootView;
	}
}
