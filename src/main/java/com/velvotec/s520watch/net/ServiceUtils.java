/*
 * Delegates end-of-service cleanup to ObjectDao.closeAll for the given context.
 */
package com.velvotec.s520watch.net;

import android.content.Context;

/**
 * 服务结束时的清理.
 */
public class ServiceUtils {

	/** 关闭该服务打开的数据库 */
	public static void closeAll(Context context) {
		ObjectDao.closeAll(context);
	}
}
