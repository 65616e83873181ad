/*
 * Generic page wrapper whose setValue fills the total and a typed row list from a server JSON
 * object. It relies on AccessorNames to convert each row.
 */
package com.velvotec.s520watch.entity;

import com.velvotec.s520watch.net.AccessorNames;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分页数据{"total":n,"rows":[...]}.
 */
public class EasyUIDataGrid<T> implements Serializable {
    private static final long serialVersionUID = 5417202283361722086L;
    public int total;
    public List<T> rows;

    /** 从服务器的JSON读出总数与各行, json为null时不变 */
    public void setValue(JSONObject json, Class<T> rowClass) {
        if (json == null) return;
        // optInt yields 0 when "total" is missing or not numeric.
        total = json.optInt("total");
        // If "rows" is absent, optJSONArray returns null and toCollection returns null, so rows
        // becomes null rather than an empty list.
        rows = (List<T>) AccessorNames.toCollection(json.optJSONArray("rows"), ArrayList.class, rowClass);
    }

    public int getTotal() {
        return total;
    }

    public List<T> getRows() {
        return rows;
    }
}
