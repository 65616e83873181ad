/*
 * Carries one message record with sender and receiver, type, title and content, and read and send
 * flags. Every value sits in a public field with a plain get/set pair, and nothing here validates
 * them. toString turns the whole record into Gson JSON through AccessorNames.describe, so the
 * public field names double as JSON keys.
 */
package com.velvotec.s520watch.entity;

import com.velvotec.s520watch.net.AccessorNames;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息(推送或聊天), 字段与本地表MG_UserMsgM的列一一对应(列名为S520WATCH_+字段名).
 */
public class MG_UserMsgM implements Serializable {
    private static final long serialVersionUID = 149343912631966532L;
    /**
     * get_id and set_id keep the underscore because accessorName only upper-cases the first
     * character: accessorName("_id", "get") gives "get" + "_" + "id" = "get_id".
     */
    public String _id;
    /**
     * IsRead and SendState are ints rather than booleans, so any int is accepted; nothing in this
     * class restricts them to particular codes.
     */
    public int IsRead;
    public String UserId;
    public int SendState;
    public String From;
    public String To;
    public int MsgType;
    public String Url;
    /**
     * The shared date adapter writes this as yyyy-MM-dd HH:mm:ss in the device's default time
     * zone. When reading, it accepts that form or /Date(milliseconds)/.
     */
    public Date CreateTime;
    public String Title;
    public String Context;
    public String ContextData;
    public String Desc;
    /**
     * From_Id is an int while From is a String; they are set independently and nothing here keeps
     * them consistent.
     */
    public int From_Id;
    public String From_U_Image;
    public String FromName;
    /**
     * Its accessors are getIIsSender and setIIsSender, the result of accessorName("IIsSender",
     * "get"), because upper-casing an already upper-case first letter changes nothing.
     */
    public boolean IIsSender;

    public String get_id() {
        return _id;
    }

    public void set_id(String value) {
        this._id = value;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        this.IsRead = isRead;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public int getSendState() {
        return SendState;
    }

    public void setSendState(int sendState) {
        this.SendState = sendState;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        this.From = from;
    }

    public String getTo() {
        return To;
    }

    public void setTo(String to) {
        this.To = to;
    }

    public int getMsgType() {
        return MsgType;
    }

    public void setMsgType(int msgType) {
        this.MsgType = msgType;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    public Date getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Date createTime) {
        this.CreateTime = createTime;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getContext() {
        return Context;
    }

    public void setContext(String context) {
        this.Context = context;
    }

    public String getContextData() {
        return ContextData;
    }

    public void setContextData(String contextData) {
        this.ContextData = contextData;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        this.Desc = desc;
    }

    public int getFrom_Id() {
        return From_Id;
    }

    public void setFrom_Id(int from_Id) {
        this.From_Id = from_Id;
    }

    public String getFrom_U_Image() {
        return From_U_Image;
    }

    public void setFrom_U_Image(String from_U_Image) {
        this.From_U_Image = from_U_Image;
    }

    public String getFromName() {
        return FromName;
    }

    public void setFromName(String fromName) {
        this.FromName = fromName;
    }

    public boolean getIIsSender() {
        return IIsSender;
    }

    public void setIIsSender(boolean iIsSender) {
        this.IIsSender = iIsSender;
    }

    /**
     * In this JSON, null String and Date fields are dropped, while primitives such as IsRead,
     * MsgType and IIsSender always appear, even at 0 or false.
     */
    @Override
    public String toString() {
        return AccessorNames.describe(this);
    }
}
