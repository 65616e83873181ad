/*
 * Shows the current device's school attendance records for the current month in a pull-to-refresh
 * expandable list, with a top-bar button that opens SchoolCheckTimeFragment. loadCowRecords runs
 * in onStart and on each pull-down, asking the server for the first page of up to 10 records. Each
 * returned record is turned into an MG_UserMsgM message and inserted into the local USER_MSG_M
 * table unless a row with the same id already exists. The response list itself is not handed to
 * the adapter: the adapter is only notified, and needsExpand is set. The next pre-draw pass then
 * shows the empty view or expands the first group.
 */
package com.velvotec.s520watch.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableExpandableListView;
import com.velvotec.s520watch.R;
import com.velvotec.s520watch.adapter.MessageExpandableAdapter;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.MG_UserMsgM;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.entity.SHX002COWResult;
import com.velvotec.s520watch.entity.SHX520Alarmclock;
import com.velvotec.s520watch.entity.SHX520SearchCOW;
import com.velvotec.s520watch.net.DateUtil;
import com.velvotec.s520watch.net.DbHelper;
import com.velvotec.s520watch.net.ObjectDao;
import com.velvotec.s520watch.view.ElasticTouchListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolCheckFragment extends BaseFragment {

	/**
	 * Also acts as the marker that setupViews has already bound the top bar.
	 */
	private TextView titleView;
	private ImageButton actionButton = null;
	private List<SHX520Alarmclock.SHX520AlarmClockEntity> alarmEntities = null;
	String serialNumber = null;
	FragmentManager fragmentManager = null;
	FragmentTransaction transaction;

	PullToRefreshLayout refreshLayout;
	private int startIndex = 0;
	private int endIndex = 0;
	private boolean isFirstLoad = true;
	PullableExpandableListView listView = null;
	private List<SHX002COWResult.SHX002COW> cowResults = null;
	MessageExpandableAdapter adapter = null;

	LinearLayout emptyView;
	private LinearLayout topLayout = null;
	/**
	 * Rebuilt on every load and read by fetchCows when the request runs.
	 */
	Map<String, Object> requestParams = null;

	List<Map<String, Object>> records = null;
	/**
	 * Overwritten for each record, so after a load these hold the values of the last record.
	 */
	String checkMessage;
	String checkTypeName;
	/**
	 * True at start and after each successful load. The pre-draw listener consumes it so the
	 * empty-or-expand check runs once per load.
	 */
	boolean needsExpand = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupViews(View v) {
		// setupViews can run more than once, so the top bar is bound only the first time. The
		// margin check below runs every time.
		if (titleView == null) {

			titleView = (TextView) v.findViewById(R.id.simple_topbar_title);
			String[] titles = getResources().getStringArray(
					R.array.school_items);
			// Uses the second entry of school_items as the title.
			titleView.setText(titles[1]);
			actionButton = (ImageButton) v
					.findViewById(R.id.simple_topbar_right_actionbtn);
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setImageResource(R.drawable.setting_manbu);
			actionButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SchoolCheckTimeFragment fragment = new SchoolCheckTimeFragment();
					fragmentManager = getActivity().getSupportFragmentManager();
					transaction = fragmentManager.beginTransaction();
					fragment.setComeFrom(SchoolCheckFragment.class);
					transaction.replace(R.id.activity_container, fragment);
					// The back-stack entry lets Back return to this list.
					transaction.addToBackStack(null);
					transaction.commit();
				}
			});
		}
		// When opened from MapFragment the left margin is removed. The cast requires v's layout
		// params to be LinearLayout.LayoutParams.
		if (MapFragment.class.equals(comeFrom)) {
			((LinearLayout.LayoutParams) v.getLayoutParams()).leftMargin = 0;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		loadComeFrom();
		rootView = inflater.inflate(R.layout.frm_pulltorefresh, null);
		alarmEntities = new ArrayList<SHX520Alarmclock.SHX520AlarmClockEntity>();
		refreshLayout = ((PullToRefreshLayout) rootView
				.findViewById(R.id.refresh_view));
		listView = (PullableExpandableListView) rootView
				.findViewById(R.id.content_view);
		topLayout = (LinearLayout)rootView.findViewById(R.id.group_layout);
		listView.setDivider(null);
		rootView.setOnTouchListener(new ElasticTouchListener());
		adapter = new MessageExpandableAdapter(activity);
		emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
		listView.setAdapter(adapter);
		// Once per load: show the empty view or expand the first group
		rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// onPreDraw fires before every frame, and the flag limits the work to the first
				// frame after a load. Returning true lets drawing go ahead.
				if (needsExpand) {

					if (adapter.getGroupCount() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
						// Only group 0 is expanded, and the other groups keep their state.
						listView.expandGroup(0);
					}
					needsExpand = false;
				}
				return true;
			}
		});
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				loadCowRecords();
			}

			// Load-more does nothing, so only the first page is ever requested.
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}

		});

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads each time the fragment starts, including on return from the settings screen.
		loadCowRecords();
	}

	public void loadCowRecords() {
		requestParams = new HashMap<String, Object>();
		String serialnumber = ManbuConfig.getCurDeviceSerialnumber();
		SHX520SearchCOW cow = new SHX520SearchCOW();
		cow.setSerialnumber(serialnumber);
		// Page 1 with size 10 asks for the ten records of the first page.
		cow.setPageSize(10);
		cow.setPageIndex(1);
		// The month counts from 1 and the year is the full year: in March 2024 this sends month 3
		// and year 2024.
		Calendar now = Calendar.getInstance();
		int month = now.get(Calendar.MONTH) + 1;
		int year = now.get(Calendar.YEAR);
		cow.setMonth(month);
		cow.setDeptId(year);
		requestParams.put("opt", cow);
		apiRequester.requestAsync(Api.SHX520SearchCOW, new ApiAction() {

			@Override
			public boolean isSuccessed(Object object) {
				return isCowSuccess((List<SHX002COWResult.SHX002COW>) object);
			}

			@Override
			public Object request(int api) {
				return fetchCows(api);
			}

			public List<SHX002COWResult.SHX002COW> fetchCows(int api) {
				// The result is cast unchecked to the record list. isCowSuccess and response rely
				// on that type.
				return (List<SHX002COWResult.SHX002COW>) serverApi.invokeForList(Api.getApi(api), "opt",
						requestParams.get("opt"),
						SHX002COWResult.SHX002COW.class, getActivity());
			}
			
			@Override
			public void response(ReturnValue value) {
				if (value.isSuccess) {
					// The DAO writes into the USER_MSG_M table of the app's local database.
					ObjectDao dao = new ObjectDao(activity, DbHelper.databaseName,null, DbHelper.databaseVersion, DbHelper.USER_MSG_M);
					records = new ArrayList<Map<String, Object>>();
					List<SHX002COWResult.SHX002COW> cows = (List<SHX002COWResult.SHX002COW>) value.result;
					for (SHX002COWResult.SHX002COW cow : cows) {
						MG_UserMsgM msg = new MG_UserMsgM();
						// Date and weekday come from the record time, for example "03月15日 "
						// followed by the weekday name.
						String date = DateUtil.formatWith("MM月dd日 ", cow.getTime());
						String week = DateUtil.weekdayName(cow.getTime());
						int code = cow.getType();
						String desc = cow.getState();
						String typeName = cow.getTy();
						String hour = DateUtil.formatWith("HH时mm分", cow.getTime());
						StringBuilder builder = new StringBuilder();
						String deviceSerialnumber = ManbuConfig.CurDevice.getSerialnumber();
						String name = ManbuConfig.CurDevice.getDeviecName();
						// Builds the message text as device name + "在" + time + state + ty + "学校".
						checkMessage = name + "在" + hour + desc + typeName + "学校";
						String[] types = getResources().getStringArray(R.array.kq_type);
						// getType indexes the kq_type array, so a type outside its range throws
						// here.
						checkTypeName = types[code];
						builder.append(date).append(week);
						msg.set_id(cow.get_id());
						msg.setCreateTime(cow.getTime());
						msg.setIIsSender(true);
						msg.setContext(checkMessage);
						// Type 3 and the "[SHX520_0084_Cow]" tag mark the stored message as an
						// attendance record.
						msg.setMsgType(3);
						msg.setDesc("[SHX520_0084_Cow]");
						msg.setFrom(deviceSerialnumber);
						msg.setUserId(ManbuConfig.CurDevice.getSerialnumber());
						msg.setTo(deviceSerialnumber);
						msg.setTitle(desc + typeName);
						// The check by _id stops repeated refreshes from inserting the same record
						// twice.
						if(!dao.exists(MG_UserMsgM.class, msg.get_id())){
							dao.insert(msg);
						}
						
					}
					
					try {
						// Notify comes after all inserts. needsExpand is set again so the next
						// frame re-checks the empty state and expands group 0.
						adapter.notifyDataSetChanged();
						refreshLayout.finishRefresh(PullToRefreshLayout.SUCCEED);
						needsExpand = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					

				} else {
					// 读取失败也结束下拉刷新, 不然刷新一直停在那里
					refreshLayout.finishRefresh(PullToRefreshLayout.FAIL);
				}
			}

			public boolean isCowSuccess(List<SHX002COWResult.SHX002COW> cows) {
				return super.isSuccessed(cows);
			}

		}, null);
	}

}
