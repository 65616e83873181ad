/*
 * Extends the device detail with the device's identity, last known address and position, battery
 * level and online state. Through the parent class it carries the settings, expiry and geofence
 * fields as well. It inherits Serializable from Device, so the import here is not what makes it
 * serializable.
 */
package com.velvotec.s520watch.entity;

import java.io.Serializable;

/**
 * 设备及其最后一次定位.
 */
public class MobileDevicAndLocation extends Device {
    private static final long serialVersionUID = 6069142027775384125L;
    public String Serialnumber;
    public String DeviecName;
    public String Address;
    public int Lty;
    public String GpsTime;
    /**
     * Electricity is a short, so JSON values outside -32768..32767 cannot be held.
     */
    public short Electricity;
    /**
     * OffsetLat and OffsetLng are boxed Doubles, unlike the parent's primitive GF_Offset fields,
     * so they can be null when no position is known. Callers must check for null before unboxing.
     */
    public Double OffsetLat;
    public Double OffsetLng;
    public int DeviceOnLineState;

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        this.Serialnumber = serialnumber;
    }

    public String getDeviecName() {
        return DeviecName;
    }

    public void setDeviecName(String deviecName) {
        this.DeviecName = deviecName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public int getLty() {
        return Lty;
    }

    public String getGpsTime() {
        return GpsTime;
    }

    public short getElectricity() {
        return Electricity;
    }

    public Double getOffsetLat() {
        return OffsetLat;
    }

    public Double getOffsetLng() {
        return OffsetLng;
    }

    public int getDeviceOnLineState() {
        return DeviceOnLineState;
    }
}
