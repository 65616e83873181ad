/*
 * Holds one pedometer report entry: a count, string-formatted calories and distance, and its date.
 */
package com.velvotec.s520watch.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 计步报表的一项.
 */
public class SHX009PedometerReport implements Serializable {
    private static final long serialVersionUID = 6220785461244969666L;
    /**
     * Count and Dt have getters only; they are set through JSON parsing or direct field access.
     */
    public int Count;
    public String K;
    public String StrLength;
    public Date Dt;

    public int getCount() {
        return Count;
    }

    public String getK() {
        return K;
    }

    public void setK(String k) {
        this.K = k;
    }

    public String getStrLength() {
        return StrLength;
    }

    public void setStrLength(String strLength) {
        this.StrLength = strLength;
    }

    public Date getDt() {
        return Dt;
    }
}
