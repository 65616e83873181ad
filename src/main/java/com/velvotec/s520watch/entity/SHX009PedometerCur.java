/*
 * Holds the current pedometer figures: an int step count and three values kept as server-formatted
 * strings.
 */
package com.velvotec.s520watch.entity;

import java.io.Serializable;

/**
 * 当前计步: 步数、距离、热量(千卡)与里程.
 */
public class SHX009PedometerCur implements Serializable {
    private static final long serialVersionUID = 6262974603009927349L;
    public int Value;
    /**
     * StrLength, K and Mi stay as strings exactly as received, so any arithmetic on them needs
     * parsing by the caller. Mi has only a getter.
     */
    public String StrLength;
    public String K;
    public String Mi;

    public int getValue() {
        return Value;
    }

    public void setValue(int value) {
        this.Value = value;
    }

    public String getStrLength() {
        return StrLength;
    }

    public void setStrLength(String strLength) {
        this.StrLength = strLength;
    }

    public String getK() {
        return K;
    }

    public void setK(String k) {
        this.K = k;
    }

    public String getMi() {
        return Mi;
    }
}
