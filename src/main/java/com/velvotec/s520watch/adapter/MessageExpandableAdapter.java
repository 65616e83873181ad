/*
 * Expandable list of stored messages for the current device, grouped under today, yesterday and
 * earlier headers. The constructor loads nothing. Each notifyDataSetChanged call rebuilds every
 * group from the local database through loadRecords before the view refreshes. loadRecords fills
 * groupTitles and childData, which the group and child getters index side by side.
 */
package com.velvotec.s520watch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.MG_UserMsgM;
import com.velvotec.s520watch.entity.SHX002COWResult;
import com.velvotec.s520watch.net.DateUtil;
import com.velvotec.s520watch.net.DbHelper;
import com.velvotec.s520watch.net.DensityUtil;
import com.velvotec.s520watch.net.ObjectDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MessageExpandableAdapter extends BaseExpandableListAdapter {
	private Context context = null;
	private List<List<Map<String, Object>>> childData = null; // 子项合并列表
	private List<Map<String, Object>> todayRecords = null; // 今天的记录
	private List<Map<String, Object>> yesterdayRecords = null; // 昨天的记录
	private List<Map<String, Object>> earlierRecords = null; // 更早的记录

	private List<String> groupTitles = null;
	private String headerTitle;

	private boolean firstToday = true;
	private boolean firstYesterday = true;
	private boolean firstEarlier = true;

	public MessageExpandableAdapter(Context context) {
		this.context = context;
		groupTitles = new ArrayList<String>();
		todayRecords = new ArrayList<Map<String, Object>>();
		yesterdayRecords = new ArrayList<Map<String, Object>>();
		earlierRecords = new ArrayList<Map<String, Object>>();
		childData = new ArrayList<List<Map<String, Object>>>();

	}

	@Override
	public void notifyDataSetChanged() {
		loadRecords();
		// Reloading first means the counts the list view asks for after the notify come from the
		// fresh groups.
		super.notifyDataSetChanged();
	}

	/**
	 * 加载记录并按日期分组
	 */
	private void loadRecords() {

		// 每次重新加载都从空的分组开始
		childData = new ArrayList<List<Map<String, Object>>>();
		todayRecords = new ArrayList<Map<String, Object>>();
		yesterdayRecords = new ArrayList<Map<String, Object>>();
		earlierRecords = new ArrayList<Map<String, Object>>();
		groupTitles = new ArrayList<String>();
		// The flags must be reset along with the lists, or a reload would fill groups without
		// adding their titles.
		firstToday = firstYesterday = firstEarlier = true;

		SHX002COWResult.SHX002COW shx002cow = new SHX002COWResult.SHX002COW();
		String serialnumber = ManbuConfig.CurDevice.getSerialnumber();
		ObjectDao dao = new ObjectDao(context, DbHelper.databaseName, null, DbHelper.databaseVersion, DbHelper.USER_MSG_M);

		// Fetches only the newest matching record, with limit 0,1 and newest first, to find the
		// day the grouping is anchored to. From, To and UserId must all equal the device serial
		// number, and Desc must equal a fixed tag.
		List<MG_UserMsgM> list = (List<MG_UserMsgM>) dao.query(MG_UserMsgM.class, true, null,
				"S520WATCH_From=? and S520WATCH_To=? and S520WATCH_Desc = ? and S520WATCH_UserId=?",
				new String[] { serialnumber, serialnumber, "[SHX520_0084_Cow]", serialnumber }, null, null,
				"S520WATCH_CreateTime desc", "0,1");
		if (list == null || list.isEmpty()) {
			// With no records every list stays empty, so the list shows no headers.
			return;
		}
		String lastUpdateTime = DateUtil.formatWith("yyyy-MM-dd HH:mm:ss ", list.get(0).getCreateTime());

		// Only the zh language gets a SimpleDateFormat: Simplified for CN, Traditional otherwise.
		// Every other language leaves sdf null, and titles then fall back to the English %tc text.
		SimpleDateFormat sdf = null;
		String language = context.getResources().getConfiguration().locale.getLanguage();
		String country = context.getResources().getConfiguration().locale.getCountry();
		if ("zh".equals(language)) {
			if ("CN".equals(country))
				sdf = new SimpleDateFormat("MM月dd日   E", Locale.CHINESE);
			else
				sdf = new SimpleDateFormat("MM月dd日   E", Locale.TRADITIONAL_CHINESE);
		} else if ("en".equals(language)) {
			sdf = null;
		}

		Calendar end = Calendar.getInstance();

		// Call the newest record's day D: filterEndTime becomes D 23:59:59, and endTime is its
		// string form.
		end.setTime(list.get(0).getCreateTime());
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		Date filterEndTime = end.getTime();
		String endTime = DateUtil.formatWith("yyyy-MM-dd HH:mm:ss ", filterEndTime);
		// Going back two days and setting the time to midnight gives startTime D-2 00:00:00, so
		// the second query covers three calendar days, D-2 through D.
		end.add(Calendar.DAY_OF_YEAR, -2);
		end.set(Calendar.HOUR_OF_DAY, 0);
		end.set(Calendar.MINUTE, 0);
		end.set(Calendar.SECOND, 0);
		String startTime = DateUtil.formatWith("yyyy-MM-dd HH:mm:ss ", end.getTime());
		end.add(Calendar.DAY_OF_YEAR, 1); // 昨天 00:00:00, "昨天"一组的起点
		// Loads all matching records in that window, newest first, which is the order the loop
		// relies on to title each group by its newest record.
		list = (List<MG_UserMsgM>) dao
				.query(MG_UserMsgM.class, true, null,
						"S520WATCH_From=? and S520WATCH_To=?  and S520WATCH_Desc = ? and S520WATCH_UserId=? and datetime(S520WATCH_CreateTime) >= datetime(?) and datetime(S520WATCH_CreateTime) <= datetime(?) ",
						new String[] { serialnumber, serialnumber, "[SHX520_0084_Cow]", serialnumber, startTime, endTime }, null,
						null, "S520WATCH_CreateTime desc", null);

		MG_UserMsgM curRecord = new MG_UserMsgM();
		Map<String, Object> map = null;
		Calendar recordTime = Calendar.getInstance();
		Calendar yesterdayStart = Calendar.getInstance();
		yesterdayStart.setTime(filterEndTime);
		yesterdayStart.add(Calendar.DAY_OF_YEAR, -1);
		// These adds of zero change nothing, so yesterdayStart stays at D-1 23:59:59, one day
		// before filterEndTime.
		yesterdayStart.add(Calendar.HOUR_OF_DAY, 0);
		yesterdayStart.add(Calendar.MINUTE, 0);
		yesterdayStart.add(Calendar.SECOND, 0);
		Calendar todayEnd = Calendar.getInstance();
		todayEnd.setTime(filterEndTime);

		for (int i = 0; i < list.size(); i++) {
			curRecord = list.get(i);
			Date curRecordTime = curRecord.getCreateTime();
			recordTime.setTime(curRecordTime);
			// Today takes records strictly after D-1 23:59:59 and before todayEnd; for example, D
			// 08:00 lands here. Today and yesterday are relative to day D, not to the current
			// clock.
			if (recordTime.before(todayEnd) && recordTime.after(yesterdayStart)) {
				// 分组(设置标题)
				map = new HashMap<String, Object>();
				map.put("content", curRecord.getContext());
				map.put("title", curRecord.getTitle());
				map.put("state", curRecord.getSendState());

				todayRecords.add(map);

				// The title is added once per group, from the first record met, which in
				// newest-first order is that group's newest record.
				if (firstToday) {
					headerTitle = context.getResources().getString(R.string.today);
					if (sdf == null) {
						// In English, %tc starts with the weekday, the month and the day of the
						// month; the first three space-separated tokens are kept, each followed by
						// a space.
						String[] formattedParams = String.format(Locale.ENGLISH, "%tc", curRecordTime).split(" ");
						String aboutDate = "";
						for (int j = 0; j < 3; j++) {
							aboutDate += formattedParams[j] + " ";
						}
						groupTitles.add(headerTitle + "   " + aboutDate);

					} else {
						groupTitles.add(headerTitle + "   " + sdf.format(curRecordTime));
					}
					firstToday = false;
				}

			} else if (recordTime.before(yesterdayStart) && recordTime.after(end)) {

				map = new HashMap<String, Object>();
				map.put("content", curRecord.getContext());
				map.put("title", curRecord.getTitle());
				map.put("state", curRecord.getSendState());
				yesterdayRecords.add(map);

				if (firstYesterday) {
					headerTitle = context.getResources().getString(R.string.yesterday);
					if (sdf == null) {
						String[] formattedParams = String.format(Locale.ENGLISH, "%tc", curRecordTime).split(" ");
						String aboutDate = "";
						for (int j = 0; j < 3; j++) {
							aboutDate += formattedParams[j] + " ";
						}
						groupTitles.add(headerTitle + "   " + aboutDate);

					} else {
						groupTitles.add(headerTitle + "   " + sdf.format(curRecordTime));
					}
					firstYesterday = false;
				}

			} else {
				// Records that fail both tests, such as one from day D-2, go to earlier.
				map = new HashMap<String, Object>();
				map.put("content", curRecord.getContext());
				map.put("title", curRecord.getTitle());
				map.put("state", curRecord.getSendState());
				earlierRecords.add(map);

				if (firstEarlier) {
					headerTitle = context.getResources().getString(R.string.earlier);
					if (sdf == null) {
						String[] formattedParams = String.format(Locale.ENGLISH, "%tc", curRecordTime).split(" ");
						String aboutDate = "";
						for (int j = 0; j < 3; j++) {
							aboutDate += formattedParams[j] + " ";
						}
						groupTitles.add(headerTitle + "   " + aboutDate);

					} else {
						groupTitles.add(headerTitle + "   " + sdf.format(curRecordTime));
					}
					firstEarlier = false;
				}

			}

		}
		// Only non-empty groups are added, in today, yesterday, earlier order, and a title is
		// added only when its group gets a record, so groupTitles and childData are meant to line
		// up index for index.
		if (!todayRecords.isEmpty()) childData.add(todayRecords);
		if (!yesterdayRecords.isEmpty()) childData.add(yesterdayRecords);
		if (!earlierRecords.isEmpty()) childData.add(earlierRecords);

	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		MessageViewHolder holder;
		if (convertView == null) {
			holder = new MessageViewHolder(MessageExpandableAdapter.this);
			convertView = LayoutInflater.from(context).inflate(R.layout.listviewitem_message, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.listview_listviewitem_message_icon);
			holder.titleText = (TextView) convertView.findViewById(R.id.listview_listviewitem_message_title);
			holder.contentText = (TextView) convertView.findViewById(R.id.listview_listviewitem_message_body);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		// Each child is a map with content, title and state keys built in loadRecords; this view
		// does not read state.
		Map<String, Object> tempMap = new HashMap<String, Object>();
		tempMap = childData.get(groupPosition).get(childPosition);
		holder.titleText.setText(tempMap.get("title").toString());
		holder.contentText.setText(tempMap.get("content").toString());

		// Titles equal to one of two fixed strings get the enter or leave icon; any other title
		// gets the alert icon.
		if (tempMap.get("title").equals("正常进入")) {
			holder.icon.setImageResource(R.drawable.msg_body_enter);
		} else if (tempMap.get("title").equals("正常离开")) {
			holder.icon.setImageResource(R.drawable.msg_body_leave);
		} else {
			holder.icon.setImageResource(R.drawable.msg_body_alert);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Relies on childData having a list for each group index the view asks for.
		return childData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groupTitles.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// The group count comes from the titles, so it is zero until the first
		// notifyDataSetChanged.
		return this.groupTitles.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView textView = null;
		if (convertView == null) {
			// Group headers are plain TextViews built in code, and a recycled convertView is cast
			// straight to one.
			textView = new TextView(this.context);
		} else {
			textView = (TextView) convertView;
		}

		textView.setBackgroundColor(Color.WHITE);

		String group = this.groupTitles.get(groupPosition);
		textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		textView.setTextSize(18);
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Padding is 30dp left, 20dp top and bottom and 10dp right, converted to pixels for the
		// screen density.
		textView.setPadding(DensityUtil.dpToPx(context, 30), DensityUtil.dpToPx(context, 20),
				DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, 20));

		textView.setText(group);
		return textView;

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	@Override
	public boolean isEmpty() {
		// Reports non-empty even when there are no groups.
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

}
