/*
 * Models one geofence record that is both read from and sent to the server. Its setters let
 * callers fill a new fence before sending it. toString turns the whole object into JSON through
 * AccessorNames.describe.
 */
package com.velvotec.s520watch.entity;

import com.velvotec.s520watch.net.AccessorNames;

import java.io.Serializable;
import java.util.Date;

/**
 * 电子围栏; toString为JSON(直接放进请求).
 */
public class Device_Geography implements Serializable {
    private static final long serialVersionUID = 1095523371212214449L;
    public String _id;
    public String Name;
    public int Type;
    public String Geography;
    public String Serialnumber;
    public Date CreateTime;

    public String get_id() {
        return _id;
    }

    public void set_id(String value) {
        this._id = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public String getGeography() {
        return Geography;
    }

    public void setGeography(String geography) {
        this.Geography = geography;
    }

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        this.Serialnumber = serialnumber;
    }

    public Date getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Date createTime) {
        this.CreateTime = createTime;
    }

    /**
     * The output is Gson JSON of the instance fields, with CreateTime written as yyyy-MM-dd
     * HH:mm:ss by the shared date adapter. The static serialVersionUID is skipped because Gson
     * ignores static fields. Null fields such as an unset _id are left out, since the builder does
     * not call serializeNulls.
     */
    @Override
    public String toString() {
        return AccessorNames.describe(this);
    }
}
