/*
 * Holds one page of the device list as a total count plus typed rows. It has the same shape as
 * EasyUIDataGrid but a fixed element type and plain setters instead of JSON parsing.
 */
package com.velvotec.s520watch.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 设备列表的一页: 总数与设备.
 */
public class MobileDevicAndLocationSet implements Serializable {
    private static final long serialVersionUID = 4861679972725865067L;
    public int total;
    public List<MobileDevicAndLocation> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int value) {
        this.total = value;
    }

    public List<MobileDevicAndLocation> getRows() {
        return rows;
    }

    public void setRows(List<MobileDevicAndLocation> value) {
        this.rows = value;
    }
}
