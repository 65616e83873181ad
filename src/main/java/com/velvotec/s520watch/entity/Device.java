/*
 * Holds one device's detail record: the nested watch settings, an expiry time and geofence values,
 * all in public fields with read-only getters. When an instance is built through
 * AccessorNames.fromJson, Gson matches JSON keys to these exact field names, so renaming a field
 * stops it from being filled.
 */
package com.velvotec.s520watch.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 设备详情(GetDeviceDetial): 手表设置、到期时间与围栏中心/半径.
 */
public class Device implements Serializable {
    private static final long serialVersionUID = 6039733039385166277L;
    public SHX520Device_Config SHX520Device_Config;
    public Date OutDatetime;
    public double GF_Offset_Lat;
    public double GF_Offset_Lng;
    public int GF_Width;

    public SHX520Device_Config getSHX520Device_Config() {
        return SHX520Device_Config;
    }

    public Date getOutDatetime() {
        return OutDatetime;
    }

    public double getGF_Offset_Lat() {
        return GF_Offset_Lat;
    }

    public double getGF_Offset_Lng() {
        return GF_Offset_Lng;
    }

    public int getGF_Width() {
        return GF_Width;
    }
}
