/*
 * Queries the ActivityManager for process, task and service state, and schedules or cancels a
 * repeating broadcast alarm. getCurrentRunningActivity depends on isAppForeground and on the
 * activity list kept in ManbuApplication, and it matches the top task's class name against that
 * list. Both alarm methods build their PendingIntent with request code 0 and flags 0, so
 * cancelAlarm finds only an alarm started with a matching intent.
 */
package com.velvotec.s520watch.net;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velvotec.s520watch.config.ManbuApplication;

import java.util.List;

/**
 * 系统运行状态相关的工具
 */
public class SystemUtil {

	// 传入设备上下文对象，判断程序是否处于激活状态
	public static boolean isAppForeground(Context c) {
		ActivityManager activityManager = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A process matches when its name equals the package name, and the first match decides the
		// result: true only for foreground or visible importance.
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(c.getPackageName())) {
				return appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						|| appProcess.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE;
			}
		}
		return false;
	}

	// 获取当前处于栈顶的Activity实例，程序不在前台或未找到时返回null
	public static Activity getCurrentRunningActivity() {
		List activityList = ManbuApplication.activityList;

		Log.d("getCurrentRunningActivity()", "MyApplication:activityList="
				+ activityList.toString());

		if (activityList == null || activityList.size() == 0) {
			return null;
		}
		Activity activity = null;
		Activity firstActivity = null;
		// The first list entry serves only as a Context, both for the foreground check and for
		// getting the ActivityManager.
		firstActivity = (Activity) activityList.get(0);
		if (isAppForeground(firstActivity)) {
			ActivityManager am = (ActivityManager) firstActivity
					.getSystemService(Context.ACTIVITY_SERVICE);
			ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
			String currentActivityName = cn.getClassName();
			// Scanning from the end returns the entry nearest the end of the list when several
			// entries share the top activity's class name, and null is returned when none match.
			for (int i = activityList.size() - 1; i >= 0; i--) {
				if (currentActivityName.equals(((Activity) activityList.get(i))
						.getClass().getName())) {
					activity = (Activity) activityList.get(i);
					return activity;
				}
			}
		} else {

			activity = null;
		}
		return activity;
	}

	/**
	 * 获取当前栈顶的Activity全名
	 * @param cx	上下文
	 * @return  全限定名称
	 */
	public static String getTopActivityClassName(Context cx){
		ActivityManager am = (ActivityManager) cx
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		return cn.getClassName();
	}

	public static boolean isServiceRunning(Context context,
			Class<? extends Service> serviceClass) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 1000 running services are examined, and a service matches when its component
		// class name equals the fully qualified name of serviceClass.
		for (RunningServiceInfo service : manager
				.getRunningServices(1000)) {
			if (service.service.getClassName().equals(serviceClass.getName())) {
				return true;
			}
		}
		return false;
	}

    /**
     * 开始重复的闹钟
     */
    public static void startRepeatingAlarm(Context context, Intent intent, long intervalMills) {
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first trigger is the current time, so the broadcast fires right away and then every
        // intervalMills, with RTC_WAKEUP waking the device for each one.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalMills, pi);
    }

    /**
     * 取消闹钟
     */
    public static void cancelAlarm(Context context, Intent intent) {
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmmanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmmanager.cancel(pi);
    }
}
