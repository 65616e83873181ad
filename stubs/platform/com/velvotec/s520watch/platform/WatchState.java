package com.velvotec.s520watch.platform;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for one S520 watch as the vendor's watch platform knows it: its last fix, its settings
 * (numbers, work mode, switches, campus times, step task, temperature test), its fences, track,
 * attendance records, alarm clocks and messages. Held in memory by {@link WatchPlatform}; tests
 * read and set the public fields directly (synchronize on the platform while the app runs).
 */
public class WatchState {

	/** One point of the watch's track. */
	public static class Point {
		public Date time;
		public double lat, lng;
		public int speed;

		public Point(Date time, double lat, double lng, int speed) {
			this.time = time;
			this.lat = lat;
			this.lng = lng;
			this.speed = speed;
		}
	}

	public final String Serialnumber;
	public String DeviecName;
	public boolean online = true;
	/** Password of the watch on the push socket (GetPwd). */
	public String pushPassword;
	/** When set, what GetPwd gives out instead of pushPassword (a stale password). */
	public String givenPassword;

	// 位置
	public double lat, lng;
	public String Address = "";
	public int Lty = 1;// 1 GPS, 2 LBS
	public int Electricity = 100;
	public Date GpsTime = new Date();
	public Date OutDatetime;
	public double gfLat, gfLng;
	public int gfWidth;

	// 配置
	public String ButtonNo1, ButtonNo2, SOSNo, ListenNo;
	public int WorkMode;
	public boolean BluetoothState, Fanghuoqiang, FRIDState;
	public String CowNoti;
	public String EnterCampusTime, LeaveCampusTime;// "HH:mm"

	// 计步与亲子互动任务
	public boolean stepping;
	public int steps;
	public boolean IsPerdometerRunning;
	public int TargetStepCount, FinishStepCount;
	public String Reward = "";

	// 体温 (hundredths of a degree, 3650 = 36.5℃)
	public int Temperature;
	public boolean IsTemperatureTest;
	/** The reading the next temperature test measures. */
	public int nextTemperature = 3660;

	public final List<JSONObject> fences = new ArrayList<JSONObject>();
	public final List<Point> track = new ArrayList<Point>();
	/** Attendance records: {_id, Time, Type, State, Ty}. */
	public final List<JSONObject> cows = new ArrayList<JSONObject>();
	/** Alarm clocks: {H, S, Mode, Index}. */
	public final List<JSONObject> alarms = new ArrayList<JSONObject>();
	/** Every message of this watch (pushed to it or uploaded for it), oldest first. */
	public final List<JSONObject> messages = new ArrayList<JSONObject>();
	/** Messages not yet delivered over the push socket. */
	public final List<JSONObject> pending = new ArrayList<JSONObject>();

	public WatchState(String serialnumber, String name) {
		Serialnumber = serialnumber;
		DeviecName = name;
		pushPassword = "pwd" + Integer.toHexString(serialnumber.hashCode());
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, 1);
		OutDatetime = c.getTime();
		factoryReset();
	}

	/** The watch's settings back to their factory values (SHX520Factory); name and position stay. */
	public void factoryReset() {
		ButtonNo1 = ButtonNo2 = SOSNo = ListenNo = "";
		WorkMode = 1;
		BluetoothState = Fanghuoqiang = FRIDState = false;
		CowNoti = "00";
		EnterCampusTime = "08:00";
		LeaveCampusTime = "17:00";
		stepping = false;
		steps = 0;
		IsPerdometerRunning = false;
		TargetStepCount = FinishStepCount = 0;
		Reward = "";
		IsTemperatureTest = false;
		alarms.clear();
		for (int i = 1; i <= 3; i++) {
			alarms.add(alarm(0, 0, 0, i));
		}
	}

	static JSONObject alarm(int h, int s, int mode, int index) {
		return WatchPlatform.json("H", h, "S", s, "Mode", mode, "Index", index);
	}

	/** Adds steps counted by the watch; a running task counts up to its target, where it ends. */
	public void addSteps(int n) {
		steps += n;
		if (IsPerdometerRunning) {
			FinishStepCount = Math.min(TargetStepCount, FinishStepCount + n);
			IsPerdometerRunning = FinishStepCount < TargetStepCount;
		}
	}

	/** Row of GetDeviceList / GetMobileDevicAndLocation (MobileDevicAndLocation). */
	public JSONObject toDeviceRow() {
		return WatchPlatform.json("Serialnumber", Serialnumber, "DeviecName", DeviecName,
				"Address", Address, "Lty", Lty, "GpsTime", WatchPlatform.format(GpsTime),
				"Electricity", Electricity, "OffsetLat", lat, "OffsetLng", lng,
				"DeviceOnLineState", online ? 1 : 0);
	}

	/** SHX520Device_Config, also the answer of GetSHX520_Config (with the temperature fields). */
	public JSONObject toConfig() {
		return WatchPlatform.json("Serialnumber", Serialnumber, "ButtonNo1", ButtonNo1,
				"ButtonNo2", ButtonNo2, "SOSNo", SOSNo, "ListenNo", ListenNo, "WorkMode", WorkMode,
				"BluetoothState", String.valueOf(BluetoothState), "Fanghuoqiang", String.valueOf(Fanghuoqiang),
				"CowNoti", CowNoti, "FRIDState", String.valueOf(FRIDState),
				"EnterCampusTime", today(EnterCampusTime), "LeaveCampusTime", today(LeaveCampusTime),
				"IsPerdometerRunning", IsPerdometerRunning, "TargetStepCount", TargetStepCount,
				"FinishStepCount", FinishStepCount, "Reward", Reward,
				"Temperature", (double) Temperature, "IsTemperatureTest", IsTemperatureTest);
	}

	/** Device, the answer of GetDeviceDetial. */
	public JSONObject toDetail() {
		return WatchPlatform.json("Serialnumber", Serialnumber, "DeviecName", DeviecName,
				"OutDatetime", WatchPlatform.format(OutDatetime), "GF_Offset_Lat", gfLat,
				"GF_Offset_Lng", gfLng, "GF_Width", gfWidth, "SHX520Device_Config", toConfig());
	}

	public JSONObject toAlarmclock() {
		return WatchPlatform.json("_id", Serialnumber, "SHX520AlarmClockEntity", new JSONArray(alarms));
	}

	/** Steps of a day: today's count, or a fixed figure for earlier days. */
	public int stepsOn(Date day) {
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		Calendar now = Calendar.getInstance();
		if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			return steps;
		}
		return 2000 + (c.get(Calendar.DAY_OF_YEAR) * 937) % 6000;
	}

	private static String today(String hhmm) {
		return WatchPlatform.format(new Date()).substring(0, 11) + hhmm + ":00";
	}
}
