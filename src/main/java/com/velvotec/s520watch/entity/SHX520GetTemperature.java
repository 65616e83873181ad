/*
 * Holds one temperature measurement: a numeric value, a description and a normal flag. Only Value
 * and Desc have setters.
 */
package com.velvotec.s520watch.entity;

import java.io.Serializable;

/**
 * 体温测量结果.
 */
public class SHX520GetTemperature implements Serializable {
    private static final long serialVersionUID = 940052784186601972L;
    public double Value;
    public String Desc;
    public boolean IsNormal;

    public double getValue() {
        return Value;
    }

    public void setValue(double value) {
        this.Value = value;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        this.Desc = desc;
    }

    /**
     * IsNormal is read as returned and is not derived from Value here.
     */
    public boolean isIsNormal() {
        return IsNormal;
    }
}
