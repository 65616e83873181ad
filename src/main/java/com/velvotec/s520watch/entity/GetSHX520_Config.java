/*
 * Carries the temperature part of the watch settings, a reading and a test flag, in public fields
 * exposed through getters only.
 */
package com.velvotec.s520watch.entity;

import java.io.Serializable;

/**
 * 手表设置中的体温部分(GetSHX520_Config).
 */
public class GetSHX520_Config implements Serializable {
    private static final long serialVersionUID = 8769961971133473790L;
    public double Temperature;
    public boolean IsTemperatureTest;

    public double getTemperature() {
        return Temperature;
    }

    public boolean isIsTemperatureTest() {
        return IsTemperatureTest;
    }
}
