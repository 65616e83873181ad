/*
 * Holds the single-location request result as one String state. Callers must compare it with
 * equals, not as a number.
 */
package com.velvotec.s520watch.entity;

import java.io.Serializable;

/**
 * 单次定位请求的结果: DeviceOnlineState为"0"时请求已送达.
 */
public class SHX520SigleAddressQueryResult implements Serializable {
    private static final long serialVersionUID = 7766392158634101392L;
    public String DeviceOnlineState;

    public String getDeviceOnlineState() {
        return DeviceOnlineState;
    }
}
