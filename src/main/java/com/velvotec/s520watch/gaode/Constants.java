/*
 * Static holders for the phone's current position and city code; both are null until assigned.
 */
package com.velvotec.s520watch.gaode;

import com.amap.api.maps.model.LatLng;

/**
 * 手机的当前位置（高德定位结果）
 */
public class Constants {
	public static LatLng currentLatLng;
	public static String cityCode;
}
