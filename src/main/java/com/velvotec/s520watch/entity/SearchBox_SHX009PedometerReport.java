/*
 * Carries the device number, start time and hour span for a pedometer report query; toString gives
 * its JSON.
 */
package com.velvotec.s520watch.entity;

import com.velvotec.s520watch.net.AccessorNames;

import java.io.Serializable;
import java.util.Date;

/**
 * 计步报表查询条件: 从StartTime起HourCount小时.
 */
public class SearchBox_SHX009PedometerReport implements Serializable {
    private static final long serialVersionUID = 4542931086200513852L;
    public String Serialnumber;
    /**
     * StartTime is written as yyyy-MM-dd HH:mm:ss in the device's default time zone. If it is left
     * null, the key is omitted.
     */
    public Date StartTime;
    /**
     * HourCount always appears in the JSON, as 0 when never set.
     */
    public int HourCount;

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        this.Serialnumber = serialnumber;
    }

    public void setStartTime(Date startTime) {
        this.StartTime = startTime;
    }

    public void setHourCount(int hourCount) {
        this.HourCount = hourCount;
    }

    @Override
    public String toString() {
        return AccessorNames.describe(this);
    }
}
