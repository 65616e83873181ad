/*
 * Shows pedometer reports for the current device over a chosen span of hours. loadReports asks the
 * server asynchronously for reports starting at startTime and covering hourCount hours, keeps a
 * progress dialog up until the response arrives, then stores the list and shows its first entry.
 * The day, week and month buttons restyle the tab row and reload with 24, 168 or 720 hours. The
 * previous and next images move position through the loaded list. The back key removes this
 * fragment and shows PedometerFragment again when one is found.
 */
package com.velvotec.s520watch.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.entity.SHX009PedometerReport;
import com.velvotec.s520watch.entity.SearchBox_SHX009PedometerReport;
import com.velvotec.s520watch.net.DateUtil;
import com.velvotec.s520watch.net.StringUtil;
import com.velvotec.s520watch.net.ToastUtil;

import java.util.Date;
import java.util.List;

public class PedometerReportFragment extends BaseFragment {
	private TextView dateText;
	private TextView countText;
	private TextView valueText;
	private TextView formattedValueText;
	private TextView lengthText;

	private Button dayButton;
	private Button weekButton;
	private Button monthButton;

	private ImageView prevImage;
	private ImageView nextImage;

	public double stepLength = 0.05;
	/**
	 * Span of each request in hours; starts at 24 and is set to 168 or 720 by the week and month
	 * tabs.
	 */
	int hourCount = 24;
	/**
	 * Index in reports of the entry on screen; it is set back to 0 on each successful load.
	 */
	private int position = 0;
	/**
	 * Set once, to the current time, when the view is first built; every later request, from any
	 * tab, uses this same start.
	 */
	Date startTime;
	/**
	 * Overwritten by every response, before its success is checked.
	 */
	public List<SHX009PedometerReport> reports;
	/**
	 * Size of the last successful list; onNextClicked uses it as the upper stop, while the bounds
	 * check uses reports.size().
	 */
	int reportCount = 0;
	public ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView outlives view recreation, so views and listeners are bound only once, but
		// loadReports still runs on every call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_pedometer_two, null);
			dateText = (TextView) rootView.findViewById(R.id.dateText);
			countText = (TextView) rootView.findViewById(R.id.countText);
			valueText = (TextView) rootView.findViewById(R.id.valueText);
			lengthText = (TextView) rootView.findViewById(R.id.lengthText);
			formattedValueText = (TextView) rootView
					.findViewById(R.id.formattedValueText);

			dayButton = (Button) rootView.findViewById(R.id.dayButton);
			weekButton = (Button) rootView.findViewById(R.id.weekButton);
			monthButton = (Button) rootView.findViewById(R.id.monthButton);

			prevImage = (ImageView) rootView.findViewById(R.id.prevImage);
			nextImage = (ImageView) rootView.findViewById(R.id.nextImage);

			dayButton.setOnClickListener(clickListener);
			weekButton.setOnClickListener(clickListener);
			monthButton.setOnClickListener(clickListener);
			prevImage.setOnClickListener(clickListener);
			nextImage.setOnClickListener(clickListener);

			startTime = DateUtil.now();
			dateText.setText(DateUtil.nowText());

		}
		loadReports();
		return rootView;
	}

	/**
	 * Sends each click to a handler chosen by the clicked view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.prevImage:
				onPrevClicked(v);
				break;
			case R.id.dayButton:
			case R.id.weekButton:
			case R.id.monthButton:
				onTabClicked(v);
				break;
			case R.id.nextImage:
				onNextClicked(v);
				break;
			}

		}
	};

	/**
	 * At position 0 this shows a toast and stays put, then shows that same report again; the range
	 * check skips the display when nothing is loaded.
	 */
	final void onPrevClicked(View v) {
		if (position == 0) {
			ToastUtil.show(activity, R.string.prompt_prev_is_first);
		} else {
			position--;
		}
		if (reports != null && position >= 0 && position < reports.size()) {
			showReport(reports.get(position));
		}
	}

	/**
	 * With 3 reports the positions are 0, 1 and 2, so the toast appears at 2. If no load has
	 * succeeded, reportCount is 0, position still advances, and the range check then skips the
	 * display.
	 */
	final void onNextClicked(View v) {
		if (position == reportCount - 1) {
			ToastUtil.show(activity, R.string.prompt_next_is_last);
		} else {

			position++;
		}
		if (reports != null && position >= 0 && position < reports.size()) {
			showReport(reports.get(position));
		}
	}

	/**
	 * Fills every text view from one report; the value is shown twice, once in full and once
	 * through StringUtil.truncate with a limit of 5.
	 */
	private void showReport(SHX009PedometerReport report) {
		if (report == null)
			return;
		countText.setText(String.valueOf(report.getCount()));
		valueText.setText(report.getK());
		formattedValueText.setText(StringUtil.truncate(report.getK(), 5));
		lengthText.setText(report.getStrLength());
		dateText.setText(DateUtil.formatDefault(report.getDt()));
	}

	/**
	 * All three buttons are first reset to their normal background and white text, so that only
	 * the clicked one stays highlighted.
	 */
	private void updateTabStyles(View v) {
		dayButton.setBackgroundResource(R.drawable.button_no_right_bg);
		dayButton.setTextColor(getResources().getColor(R.color.white));
		weekButton.setBackgroundResource(R.drawable.button_no_left_right_bg);
		weekButton.setTextColor(getResources().getColor(R.color.white));
		monthButton.setBackgroundResource(R.drawable.button_no_left_bg);
		monthButton.setTextColor(getResources().getColor(R.color.white));

		switch (v.getId()) {
		case R.id.dayButton:
			dayButton.setBackgroundResource(R.drawable.button_bg_hover);
			dayButton.setTextColor(getResources().getColor(R.color.bt_dark));
			break;
		case R.id.weekButton:
			weekButton
					.setBackgroundResource(R.drawable.button_bg_hover);
			weekButton.setTextColor(getResources().getColor(R.color.bt_dark));
			break;
		case R.id.monthButton:
			monthButton
					.setBackgroundResource(R.drawable.button_bg_hover);
			monthButton.setTextColor(getResources().getColor(R.color.bt_dark));
			break;
		}
	}

	/**
	 * Position is not reset here; the response of the reload resets it when the load succeeds.
	 */
	final void onTabClicked(View v) {
		updateTabStyles(v);

		switch (v.getId()) {
		case R.id.dayButton:
			hourCount = 24;
			loadReports();

			break;
		case R.id.weekButton:
			hourCount = 24 * 7;
			loadReports();

			break;
		case R.id.monthButton:
			hourCount = 24 * 30;
			loadReports();

			break;
		}
	}

	/**
	 * With no current device it returns before the dialog is shown, so nothing would be left open.
	 */
	private void loadReports() {
		if (ManbuConfig.CurDevice == null)
			return;

		String title = getResources().getString(
				R.string.progress_dialog_camera_hint);
		String message = getResources().getString(R.string.progress_working);
		// Shown as an indeterminate dialog; the response callback must dismiss it.
		progressDialog = ProgressDialog.show(activity, title, message, true);

		apiRequester.requestAsync(Api.GetSHX009PedometerReport, new ApiAction() {
			// Builds the search from the device serial number, the fixed startTime and the current
			// hourCount, then fetches a list under the "entity" key.
			public List<SHX009PedometerReport> fetchReports(int api) {
				SearchBox_SHX009PedometerReport searchBox = new SearchBox_SHX009PedometerReport();
				searchBox.setSerialnumber(ManbuConfig.CurDevice
						.getSerialnumber());
				searchBox.setStartTime(startTime);
				searchBox.setHourCount(hourCount);

				return serverApi
						.fetchList(Api.getApi(api), "entity", searchBox,
								SHX009PedometerReport.class, activity);
			}

			// Only a non-empty report list counts as success.
			public boolean hasReports(List<SHX009PedometerReport> reports) {
				return super.isSuccessed(reports) && !reports.isEmpty();
			}

			// Routes the generic success test through the typed list check.
			@Override
			public boolean isSuccessed(Object entity) {
				return hasReports((List<SHX009PedometerReport>) entity);
			}

			@Override
			public Object request(int api) {
				return fetchReports(api);
			}

			@Override
			public void response(ReturnValue rv) {
				// The dialog is dismissed first, so it closes on failure as well as on success.
				progressDialog.dismiss();

				reports = (List<SHX009PedometerReport>) rv.result;

				if (rv.isSuccess) {
					position = 0;
					reportCount = reports.size();
					SHX009PedometerReport report = reports.get(0);
					showReport(report);
				}

			}
		}, null);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FragmentManager fm = activity.getSupportFragmentManager();

			FragmentTransaction ft = activity.getSupportFragmentManager()
					.beginTransaction();
			PedometerFragment fragment = activity.findFragment(fm,
					PedometerFragment.class);
			if (fragment != null) {
				ft.remove(this);
				ft.show(fragment);
				ft.commit();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
