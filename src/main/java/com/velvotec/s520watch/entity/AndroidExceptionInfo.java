/*
 * Serializable record for an exception report, holding its text with an id, the app's version code
 * and name, and a user name and password. Every field is public and also has a getter and setter,
 * and toString passes the object to AccessorNames.describe.
 */
package com.velvotec.s520watch.entity;

import com.velvotec.s520watch.net.AccessorNames;

import java.io.Serializable;
import java.util.UUID;

public class AndroidExceptionInfo implements Serializable {
    /**
     * A fixed serial version of 1 keeps serialized instances compatible with this class as long as
     * the number stays unchanged.
     */
    private static final long serialVersionUID = 1L;
    public UUID Id;
    public String Text;
    public String UserName;
    public String Password;
    public String versionCode;
    public String versionName;
    public String getVersionCode() {
        return versionCode;
    }
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
    public String getVersionName() {
        return versionName;
    }
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public UUID getId() {
	return Id;
    }

    public void setId(UUID id) {
	this.Id = id;
    }

    public String getText() {
	return Text;
    }

    public void setText(String text) {
	Text = text;
    }



    @Override
    public String toString() {
	return AccessorNames.describe(this);
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

}
