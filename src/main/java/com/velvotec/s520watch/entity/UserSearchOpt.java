/*
 * Carries the criteria for a paged user query as plain fields with public accessors: ParLoginName,
 * IncludLow, PageIndex, PageSize, LoginName, UserName and UserType. The empty constructor leaves
 * strings null, the flag false and the numbers 0. Nothing here checks ranges, so page values are
 * whatever callers set. The text form comes from AccessorNames.describe.
 */
package com.velvotec.s520watch.entity;

import com.velvotec.s520watch.net.AccessorNames;

import java.io.Serializable;

public class UserSearchOpt implements Serializable
{


	private static final long serialVersionUID = -5831701826320457246L;
	/**
	 * Fields are package-private, so classes in this package can bypass the setters.
	 */
	String ParLoginName;
	boolean IncludLow;
	int PageIndex;
	int PageSize;
	String LoginName;
	String UserName;
	int UserType;
public UserSearchOpt()
{
	
}

public String getParLoginName()
{
	return ParLoginName;
}
public void setParLoginName(String parLoginName)
{
	ParLoginName = parLoginName;
}
public boolean isIncludLow()
{
	return IncludLow;
}
public void setIncludLow(boolean includLow)
{
	IncludLow = includLow;
}
public int getPageIndex()
{
	return PageIndex;
}
public void setPageIndex(int pageIndex)
{
	PageIndex = pageIndex;
}
public int getPageSize()
{
	return PageSize;
}
public void setPageSize(int pageSize)
{
	PageSize = pageSize;
}
public String getLoginName()
{
	return LoginName;
}
public void setLoginName(String loginName)
{
	LoginName = loginName;
}
public String getUserName()
{
	return UserName;
}
public void setUserName(String userName)
{
	UserName = userName;
}
public int getUserType()
{
	return UserType;
}
public void setUserType(int userType)
{
	UserType = userType;
}
@Override
public String toString()
{
	return AccessorNames.describe(this);
}
}
