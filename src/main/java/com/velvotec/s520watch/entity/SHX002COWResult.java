/*
 * Serves as a holder for the attendance record type. The outer class has no instance fields, so
 * all data lives in instances of the nested static class.
 */
package com.velvotec.s520watch.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 考勤查询结果.
 */
public class SHX002COWResult implements Serializable {
    private static final long serialVersionUID = 473552960094118188L;

    /**
     * 一条考勤记录: Type为考勤类型(kq_type的下标), Ty为类型名.
     */
    public static class SHX002COW implements Serializable {
        /**
         * The nested class is static, so records can be created and deserialized without an
         * enclosing SHX002COWResult instance.
         */
        private static final long serialVersionUID = 795830275528684889L;
        public String _id;
        public Date Time;
        /**
         * Type is a plain int index with no bounds check, and nothing here keeps Ty consistent
         * with it.
         */
        public int Type;
        /**
         * State and Ty have getters but no setters; they are filled by direct field access or JSON
         * parsing.
         */
        public String State;
        public String Ty;

        public String get_id() {
            return _id;
        }

        public void set_id(String value) {
            this._id = value;
        }

        public Date getTime() {
            return Time;
        }

        public void setTime(Date time) {
            this.Time = time;
        }

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            this.Type = type;
        }

        public String getState() {
            return State;
        }

        public String getTy() {
            return Ty;
        }
    }
}
