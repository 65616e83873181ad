/*
 * Assigns an int id to each server API name and keeps a reverse table from id to name. Each
 * constant calls generateApiId while the class is statically initialized, in textual order. That
 * call records the name in the shared SparseArray, and getApi later looks names up there. The ids
 * come from String.hashCode, which is fixed by the language specification, so a given name maps to
 * the same id in every run.
 */
package com.velvotec.s520watch.config;

import android.util.SparseArray;

public class Api {

	/**
	 * Must stay declared above every constant: static initializers run top to bottom, and a
	 * constant placed before this field would call put on a null array.
	 */
	private final static SparseArray<String> store = new SparseArray<String>();

	/**
	 * Builds the id from the name's hash and stores the pair in the reverse table. Two names with
	 * the same hashCode would get the same id, and the later put would replace the earlier name.
	 */
	private static int generateApiId(String apiName) {
		// Example: "Login".hashCode() is 73596745, so Login becomes 73606745. int addition wraps,
		// so a hash close to Integer.MAX_VALUE gives a negative id, and SparseArray accepts that
		// key.
		int apiId = apiName.hashCode() + 10000;
		store.put(apiId, apiName);
		return apiId;
	}

	/**
	 * Returns the API name registered for the id, or null when no constant produced that id.
	 */
	public static String getApi(int apiId) {
		return store.get(apiId);
	}

	/**
	 * @describe 用户登录
	 */
	public final static int Login = generateApiId("Login");
	/**
	 * @describe 获取设备详情
	 */
	public final static int GetDeviceDetial = generateApiId("GetDeviceDetial");
	/**
	 * @describe 设置闹钟
	 */
	public final static int SHX5200SetAlarmclock = generateApiId("SHX5200SetAlarmclock");
	/**
	 * @describe SHX520SearchCOW
	 */
	public final static int SHX520SearchCOW = generateApiId("SHX520SearchCOW");
	/**
	 * @describe 更新入校时间
	 */
	public final static int SHX520UpdateEnterCampusTime = generateApiId("SHX520UpdateEnterCampusTime");
	/**
	 * @describe 更新离校时间
	 */
	public final static int SHX520UpdateLeaveCampusTime = generateApiId("SHX520UpdateLeaveCampusTime");
	/**
	 * @describe 开始录音
	 */
	public final static int SHX520StartRecord = generateApiId("SHX520StartRecord");
	/**
	 * These constants are initialized by a method call, so they are not compile-time constants:
	 * callers can compare them with == but cannot use them as switch case labels.
	 */
	public final static int SaveAndroidToken = generateApiId("SaveAndroidToken");
	/**
	 * @describe 设备列表
	 */
	public final static int GetDeviceList = generateApiId("GetDeviceList");
	/**
	 * @describe 获取闹钟
	 */
	public final static int SHX520Getalarmclock = generateApiId("SHX520Getalarmclock");
	/**
	 * @describe 开始计步
	 */
	public final static int SHX520StartStep = generateApiId("SHX520StartStep");
	/**
	 * @describe 获得当前步数
	 */
	public final static int GetSHX009PedometerCur = generateApiId("GetSHX009PedometerCur");
	/**
	 * @describe 重设步数
	 */
	public final static int SHX009Resetdometer = generateApiId("SHX009Resetdometer");
	/**
	 * @describe 获得计步报告
	 */
	public final static int GetSHX009PedometerReport = generateApiId("GetSHX009PedometerReport");
	/**
	 * @describe SHX520FindDevice
	 */
	public final static int SHX520FindDevice = generateApiId("SHX520FindDevice");
	/**
	 * @describe 单次定位
	 */
	public final static int SHX520SigleAddressQuery = generateApiId("SHX520SigleAddressQuery");
	/**
	 * @describe 设置监听号码
	 */
	public final static int SHX520SetListenNo = generateApiId("SHX520SetListenNo");
	/**
	 * @describe 设置更新间距
	 */
	public final static int SHX520SetInterval = generateApiId("SHX520SetInterval");
	/**
	 * @describe 获取通讯录
	 */
	public final static int SHX520GetPhoneconfig = generateApiId("SHX520GetPhoneconfig");
	/**
	 * @describe 关闭或打开蓝牙
	 */
	public final static int SHX520BluetoothControl = generateApiId("SHX520BluetoothControl");
	/**
	 * @describe 防火墙设置
	 */
	public final static int SHX520FireWallSetting = generateApiId("SHX520FireWallSetting");
	/**
	 * @describe 设置时区
	 */
	public final static int SHX520SetTimeZone = generateApiId("SHX520SetTimeZone");
	/**
	 * @describe 切换设备模式
	 */
	public final static int SHX520SetWorkMode = generateApiId("SHX520SetWorkMode");
	/**
	 * @describe pop数据
	 */
	public final static int getPopMessage = generateApiId("getPopMessage");

	/**
	 * @describe 获取消息记录
	 */
	public final static int queryMessage = generateApiId("queryMessage");

	/**
	 * @describe 获取所有未读信息
	 */
	public final static int getUnReadMessage = generateApiId("getUnReadMessage");

	/**
	 * @describe 标记信息为已读
	 */
	public final static int markMessageHasRead = generateApiId("markMessageHasRead");

	/**
	 * @describe 修改设备名称
	 */
	public final static int UpdateDeviceName = generateApiId("UpdateDeviceName");
	/**
	 * @describe 更改配置
	 */
	public final static int SHX520SetManyPhoneConfig = generateApiId("SHX520SetManyPhoneConfig");

	/**
	 * @describe 保存或更新地理位置
	 */
	public final static int SaveOrUpdateGeography = generateApiId("SaveOrUpdateGeography");

	/**
	 * @describe 搜索设备地理位置
	 */
	public final static int SearchDevice_Geography = generateApiId("SearchDevice_Geography");
	/**
	 * @describe 删除地理位置
	 */
	public final static int DeleteGeography = generateApiId("DeleteGeography");
	/**
	 * @describe SHX520CowNotiControl
	 */
	public final static int SHX520CowNotiControl = generateApiId("SHX520CowNotiControl");
	/**
	 * @describe 开始体温检测
	 */
	public final static int SHX520StartTemperatureTest = generateApiId("SHX520StartTemperatureTest");
	/**
	 * @describe 获取体温
	 */
	public final static int SHX520GetTemperature = generateApiId("SHX520GetTemperature");
	/**
	 * @describe 获取SHX_520设置
	 */
	public final static int GetSHX520_Config = generateApiId("GetSHX520_Config");
	/**
	 * @describe 查询SHX520的ParentChildInteraction
	 */
	public final static int Search_SHX520ParentChildInteraction = generateApiId("Search_SHX520ParentChildInteraction");
	/**
	 * @describe SHX520ParentChildInteraction
	 */
	public final static int SHX520ParentChildInteraction = generateApiId("SHX520ParentChildInteraction");
	/**
	 * @describe 取消对SHX520的ParentChildInteraction
	 */
	public final static int SHX520CancelParentChildInteraction = generateApiId("SHX520CancelParentChildInteraction");
	/**
	 * @describe RFID控制状态
	 */
	public final static int SHX520RFIDControl = generateApiId("SHX520RFIDControl");
	/**
	 * @describe 重置SHX520
	 */
	public final static int SHX520Factory = generateApiId("SHX520Factory");
	/**
	 * @describe 更新密码
	 */
	public final static int UpdatePassword = generateApiId("UpdatePassword");
	/**
	 * @describe 获取手机设备和位置
	 */
	public final static int GetMobileDevicAndLocation = generateApiId("GetMobileDevicAndLocation");
	/**
	 * @describe SHX520GetStepCount
	 */
	public final static int SHX520GetStepCount = generateApiId("SHX520GetStepCount");
	/**
	 * @describe 获取设备在线状态
	 */
	public final static int GetDeviceOnlineState = generateApiId("GetDeviceOnlineState");
}
