/*
 * Records itself in a static INSTANCE during onCreate and registers a crash handler with the
 * application context. It also keeps a static list of activities and a static cache map that
 * persist for the life of the process. exit() finishes every recorded activity and then ends the
 * process.
 */
package com.velvotec.s520watch.config;

import android.app.Activity;
import android.app.Application;

import com.velvotec.s520watch.net.CrashHandler;
import com.velvotec.s520watch.net.LogFileManager;
import com.velvotec.s520watch.net.TagLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ManbuApplication extends Application {
	public static final List<Activity> activityList = new LinkedList<Activity>();
	public static final Map<String, Object> cache = new HashMap<String, Object>();
	protected static ManbuApplication INSTANCE;
	protected TagLogger logger;
	
	public ManbuApplication() {
		logger = LogFileManager.getLogger(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		INSTANCE = this;
		logger.debug("onCreate()","ManbuCoreApplication come in");
		// 捕获异常，实例化单例了
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static ManbuApplication getInstance() {
		return INSTANCE;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 遍历所有Activity并finish
	public void exit() {
		for (Activity activity : activityList) {
			if (activity != null) {
				activity.finish(); // 一次调用finish只能结束一个当前的activity
			}
		}
		System.exit(0);
	}

}
