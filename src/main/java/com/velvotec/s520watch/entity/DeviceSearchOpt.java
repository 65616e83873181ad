/*
 * Serializable set of device search options: a login name, an IncludLow flag, paging through
 * PageIndex and PageSize, and filters on serial number, device name and device type. Every field
 * is public and also has a getter and setter, and toString passes the object to
 * AccessorNames.describe.
 */
package com.velvotec.s520watch.entity;

import com.velvotec.s520watch.net.AccessorNames;

import java.io.Serializable;

public class DeviceSearchOpt implements Serializable {
    /**
     * An explicit serial version id keeps serialized instances compatible for as long as it is
     * left unchanged.
     */
    private static final long serialVersionUID = 3246756100754245416L;
    public String LoginName;
    public boolean IncludLow;
    public int PageIndex;
    public int PageSize;
    public String Serialnumber;
    public String DeviceName ;
    public int DeviceType;

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    public boolean getIncludLow() {
        return IncludLow;
    }

    public void setIncludLow(boolean includLow) {
        IncludLow = includLow;
    }

    @Override
    public String toString() {
        return AccessorNames.describe(this);
    }

    public int getPageIndex() {
        return PageIndex;
    }

    /**
     * Neither PageIndex nor PageSize is checked here, so any int, including zero or a negative
     * value, is stored as given.
     */
    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }
}
