/*
 * Holds the device number and page position for a paged geofence query; toString yields the JSON
 * form of these three fields.
 */
package com.velvotec.s520watch.entity;

import com.velvotec.s520watch.net.AccessorNames;

import java.io.Serializable;

/**
 * 电子围栏分页查询条件.
 */
public class Device_GeographySearchOpt implements Serializable {
    private static final long serialVersionUID = 4010493013644468393L;
    public String Serialnumber;
    public int PageIndex;
    public int PageSize;

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        this.Serialnumber = serialnumber;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        this.PageSize = pageSize;
    }

    /**
     * PageIndex and PageSize are primitives, so they always appear in the JSON, as 0 when never
     * set; Serialnumber is omitted while it is null.
     */
    @Override
    public String toString() {
        return AccessorNames.describe(this);
    }
}
