/*
 * Holds one account's profile as public fields with matching getters and setters, so code may read
 * or write either way and reach the same value. The class is Serializable and its text form comes
 * from AccessorNames.describe. Two static helpers convert only the login name and password to and
 * from a JSONObject under the keys LoginName and PassWord. Every other field is untouched by them,
 * so a parsed User keeps Java defaults for the rest: null, false or 0.
 */
package com.velvotec.s520watch.entity;

import com.velvotec.s520watch.net.AccessorNames;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable
{

	/**
	 * Fixed stream version: changing it makes previously serialized User data fail to deserialize.
	 */
	private static final long serialVersionUID = 7470350688405466953L;
	public String LoginName;
	public String PassWord;
	public String Username;
	public String ParLoginName;
	public boolean AcceptLowMessage;
	public String ContactPerson;
	public String Phone;
	public String Address;
	public String Email;
	public double Mo;
	public String MapType;
	public Date CreateTime;
	public Date LastLoginTime;
	public String LastLoginIp;
	public int LastLoginCount;
	public boolean Publicself;
	public int RoleId;
	public String Path;
	public int LowAlDeviceCount;
	public int LowDeviceCount;
	public int LowAlUsCou;
	public int LowUserCount;
	public int BlogCount;
	public int PhttsCount;
	public int LinesCount;
public String getLoginName()
{
	return LoginName;
}
public void setLoginName(String loginName)
{
	LoginName = loginName;
}
public String getPassWord()
{
	return PassWord;
}
public void setPassWord(String passWord)
{
	PassWord = passWord;
}
public String getUsername()
{
	return Username;
}
public void setUsername(String username)
{
	Username = username;
}
public String getParLoginName()
{
	return ParLoginName;
}
public void setParLoginName(String parLoginName)
{
	ParLoginName = parLoginName;
}
public boolean isAcceptLowMessage()
{
	return AcceptLowMessage;
}
public void setAcceptLowMessage(boolean acceptLowMessage)
{
	AcceptLowMessage = acceptLowMessage;
}
public String getContactPerson()
{
	return ContactPerson;
}
public void setContactPerson(String contactPerson)
{
	ContactPerson = contactPerson;
}
public String getPhone()
{
	return Phone;
}
public void setPhone(String phone)
{
	Phone = phone;
}
public String getAddress()
{
	return Address;
}
public void setAddress(String address)
{
	Address = address;
}
public String getEmail()
{
	return Email;
}
public void setEmail(String email)
{
	Email = email;
}
public double getMo()
{
	return Mo;
}
public void setMo(double mo)
{
	this.Mo = mo;
}
public String getMapType()
{
	return MapType;
}
public void setMapType(String mapType)
{
	MapType = mapType;
}
public Date getCreateTime()
{
	return CreateTime;
}
public void setCreateTime(Date createTime)
{
	CreateTime = createTime;
}
public Date getLastLoginTime()
{
	return LastLoginTime;
}
public void setLastLoginTime(Date lastLoginTime)
{
	LastLoginTime = lastLoginTime;
}
public String getLastLoginIp()
{
	return LastLoginIp;
}
public void setLastLoginIp(String lastLoginIp)
{
	LastLoginIp = lastLoginIp;
}
public int getLastLoginCount()
{
	return LastLoginCount;
}
public void setLastLoginCount(int lastLoginCount)
{
	LastLoginCount = lastLoginCount;
}
public boolean isPublicself()
{
	return Publicself;
}
public void setPublicself(boolean publicself)
{
	Publicself = publicself;
}
public int getRoleId()
{
	return RoleId;
}
public void setRoleId(int roleId)
{
	RoleId = roleId;
}
public String getPath()
{
	return Path;
}
public void setPath(String path)
{
	Path = path;
}
public int getLowAlDeviceCount()
{
	return LowAlDeviceCount;
}
public void setLowAlDeviceCount(int lowAlDeviceCount)
{
	LowAlDeviceCount = lowAlDeviceCount;
}
public int getLowDeviceCount()
{
	return LowDeviceCount;
}
public void setLowDeviceCount(int lowDeviceCount)
{
	LowDeviceCount = lowDeviceCount;
}
public int getLowAlUsCou()
{
	return LowAlUsCou;
}
public void setLowAlUsCou(int lowAlUsCou)
{
	LowAlUsCou = lowAlUsCou;
}
public int getLowUserCount()
{
	return LowUserCount;
}
public void setLowUserCount(int lowUserCount)
{
	LowUserCount = lowUserCount;
}
public int getBlogCount()
{
	return BlogCount;
}
public void setBlogCount(int blogCount)
{
	BlogCount = blogCount;
}
public int getPhttsCount()
{
	return PhttsCount;
}
public void setPhttsCount(int phttsCount)
{
	PhttsCount = phttsCount;
}
public int getLinesCount()
{
	return LinesCount;
}
public void setLinesCount(int linesCount)
{
	LinesCount = linesCount;
}
@Override
public String toString()
{
	// Delegates to the same helper as UserSearchOpt, so both entities share one dump format.
	return AccessorNames.describe(this);
}
/**
 * Builds an object holding just the two credentials. On a JSONException the object is discarded
 * and null is returned, so callers must check for null.
 */
public static JSONObject generateSimpleUserInfoWithJson(String loginName,String password){
        JSONObject userJson=new JSONObject();
        try
		{
        	userJson.put("LoginName", loginName);
			userJson.put("PassWord", password);
		}
		catch (JSONException e)
		{
			// Null rather than a half-filled object signals failure.
			userJson = null;
			e.printStackTrace();
		}
        return userJson;
}
/**
 * Inverse of generateSimpleUserInfoWithJson. Returns null for null input, and also when either key
 * is missing, because getString then throws and user is assigned only after both reads succeed.
 */
public static User parseSimpleUserInfo(JSONObject userJson){
	User user=null;
	if(userJson==null)
		return null;	
	try	
	{
		String loginName=userJson.getString("LoginName");
		String password=userJson.getString("PassWord");
		// Created only after both reads, so a failed read never yields a User with one credential
		// set.
		user=new User();
		user.setLoginName(loginName);
		user.setPassWord(password);
	}
	catch (JSONException e)
	{
		e.printStackTrace();
	}
	return user;
}
}
