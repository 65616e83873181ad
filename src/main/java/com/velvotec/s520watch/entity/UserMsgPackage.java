/*
 * Represents one socket frame as a command string plus a list of string parameters, serialized to
 * JSON by toString.
 */
package com.velvotec.s520watch.entity;

import com.velvotec.s520watch.net.AccessorNames;

import java.io.Serializable;
import java.util.List;

/**
 * 推送socket收发的一帧: 命令与参数.
 */
public class UserMsgPackage implements Serializable {
    private static final long serialVersionUID = 461375350599395162L;
    /**
     * CMD has a setter but no getter and is read only through the JSON or direct field access.
     */
    public String CMD;
    public List<String> Parameters;

    public void setCMD(String cmd) {
        this.CMD = cmd;
    }

    public List<String> getParameters() {
        return Parameters;
    }

    public void setParameters(List<String> parameters) {
        this.Parameters = parameters;
    }

    /**
     * A null Parameters list is omitted from the JSON, while an empty list is written as [].
     */
    @Override
    public String toString() {
        return AccessorNames.describe(this);
    }
}
