/*
 * Models a watch's alarm configuration as an identifier plus a list of alarm entries, sent and
 * received as JSON via toString. The list field shares its name with the nested entry class, and
 * Java keeps field and type names apart, so the JSON key is "SHX520AlarmClockEntity".
 */
package com.velvotec.s520watch.entity;

import com.velvotec.s520watch.net.AccessorNames;

import java.io.Serializable;
import java.util.List;

/**
 * 手表闹钟设置: 以设备号为_id, 含各个闹钟.
 */
public class SHX520Alarmclock implements Serializable {
    private static final long serialVersionUID = 2599657059684578829L;
    public String _id;
    /**
     * This list may be null when unset, and Gson then omits the key entirely instead of writing an
     * empty array.
     */
    public List<SHX520AlarmClockEntity> SHX520AlarmClockEntity;

    public String get_id() {
        return _id;
    }

    public void set_id(String value) {
        this._id = value;
    }

    public List<SHX520AlarmClockEntity> getSHX520AlarmClockEntity() {
        return SHX520AlarmClockEntity;
    }

    public void setSHX520AlarmClockEntity(List<SHX520AlarmClockEntity> entities) {
        this.SHX520AlarmClockEntity = entities;
    }

    /**
     * The nested entries are serialized inline as a JSON array of objects with keys H, S, Mode and
     * Index.
     */
    @Override
    public String toString() {
        return AccessorNames.describe(this);
    }

    /**
     * 一个闹钟: H时S分, Mode为0时关闭, Index从1开始.
     */
    public static class SHX520AlarmClockEntity implements Serializable {
        /**
         * The class is static, so Gson can build entries directly from JSON array elements.
         */
        private static final long serialVersionUID = 6477519203919749043L;
        /**
         * H, S, Mode and Index are plain ints with no range checks; whatever is set here is
         * serialized unchanged.
         */
        public int H;
        public int S;
        public int Mode;
        public int Index;

        public int getH() {
            return H;
        }

        public void setH(int h) {
            this.H = h;
        }

        public int getS() {
            return S;
        }

        public void setS(int s) {
            this.S = s;
        }

        public int getMode() {
            return Mode;
        }

        public void setMode(int mode) {
            this.Mode = mode;
        }

        public int getIndex() {
            return Index;
        }

        public void setIndex(int index) {
            this.Index = index;
        }
    }
}
