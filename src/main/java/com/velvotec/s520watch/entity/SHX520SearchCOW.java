/*
 * Carries the device number, paging, month and department filters for a paged attendance query;
 * toString produces its JSON.
 */
package com.velvotec.s520watch.entity;

import com.velvotec.s520watch.net.AccessorNames;

import java.io.Serializable;

/**
 * 考勤分页查询条件.
 */
public class SHX520SearchCOW implements Serializable {
    private static final long serialVersionUID = 4074640387478286033L;
    public String Serialnumber;
    public int PageSize;
    public int PageIndex;
    /**
     * Month is a plain int with no range check.
     */
    public int Month;
    /**
     * DeptId has a setter but no getter; its value only leaves the object through toString's JSON.
     */
    public int DeptId;

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        this.Serialnumber = serialnumber;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        this.PageSize = pageSize;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.PageIndex = pageIndex;
    }

    public int getMonth() {
        return Month;
    }

    public void setMonth(int month) {
        this.Month = month;
    }

    public void setDeptId(int deptId) {
        this.DeptId = deptId;
    }

    /**
     * All four ints, PageSize, PageIndex, Month and DeptId, always appear in the JSON, as 0 when
     * unset; Serialnumber appears only when non-null.
     */
    @Override
    public String toString() {
        return AccessorNames.describe(this);
    }
}
