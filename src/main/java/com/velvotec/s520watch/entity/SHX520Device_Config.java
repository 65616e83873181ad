/*
 * Holds the full watch configuration: phone numbers, work mode, feature states, campus entry and
 * leave times, a firewall value and pedometer task progress. It offers getters only, yet every
 * field is public, so anything holding an instance can overwrite values directly.
 */
package com.velvotec.s520watch.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 手表的设置: 号码、工作模式、考勤、防火墙与计步任务.
 */
public class SHX520Device_Config implements Serializable {
    private static final long serialVersionUID = 2693751871872289147L;
    public String ButtonNo1;
    public String ButtonNo2;
    public String SOSNo;
    public String ListenNo;
    /**
     * WorkMode is an int while BluetoothState, CowNoti and FRIDState are strings, so those states
     * are compared as text, not numbers.
     */
    public int WorkMode;
    public String BluetoothState;
    public String CowNoti;
    public String FRIDState;
    /**
     * EnterCampusTime and LeaveCampusTime are read by the shared date adapter from yyyy-MM-dd
     * HH:mm:ss, a shorter prefix of that pattern, or /Date(milliseconds)/. An empty string gives
     * null.
     */
    public Date EnterCampusTime;
    public Date LeaveCampusTime;
    public String Fanghuoqiang;
    /**
     * FinishStepCount and TargetStepCount are independent ints; nothing here keeps the finished
     * count at or below the target.
     */
    public int FinishStepCount;
    public int TargetStepCount;
    public boolean IsPerdometerRunning;
    /**
     * Reward is free text; the task-complete screen appends whatever string it receives for the
     * reward after its completion message.
     */
    public String Reward;

    public String getButtonNo1() {
        return ButtonNo1;
    }

    public String getButtonNo2() {
        return ButtonNo2;
    }

    public String getSOSNo() {
        return SOSNo;
    }

    public String getListenNo() {
        return ListenNo;
    }

    public int getWorkMode() {
        return WorkMode;
    }

    public String getBluetoothState() {
        return BluetoothState;
    }

    public String getCowNoti() {
        return CowNoti;
    }

    public String getFRIDState() {
        return FRIDState;
    }

    public Date getEnterCampusTime() {
        return EnterCampusTime;
    }

    public Date getLeaveCampusTime() {
        return LeaveCampusTime;
    }

    public String getFanghuoqiang() {
        return Fanghuoqiang;
    }

    public int getFinishStepCount() {
        return FinishStepCount;
    }

    public int getTargetStepCount() {
        return TargetStepCount;
    }

    public boolean getIsPerdometerRunning() {
        return IsPerdometerRunning;
    }

    public String getReward() {
        return Reward;
    }
}
