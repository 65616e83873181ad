/*
 * A start-only Android service: onBind returns null. On its first start command after onCreate, it
 * sends the getPopMessage request through an ApiRequester. The created flag connects onCreate and
 * onStartCommand, so each instance sends that request at most once, while every start command
 * still calls requester.destroy(). On destroy it logs, calls ServiceUtils.closeAll, cancels the
 * requester and notifies ApiAction.defaultAction.
 */
package com.velvotec.s520watch.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.net.ApiRequester;
import com.velvotec.s520watch.net.LogFileManager;
import com.velvotec.s520watch.net.ServiceUtils;
import com.velvotec.s520watch.net.TagLogger;

import java.util.Map;

public class PopMessageService extends Service {

	public static boolean isRunning = false;
	TagLogger logger = LogFileManager.getLogger(this);

	private ApiRequester requester;
	Map<String, Object> parameters;
	private int notificationId=354440;
	private Notification notification = null;
	private NotificationManager notificationManager = null;
	/**
	 * Set in onCreate and cleared after the first request, so repeated start commands on one
	 * instance do not resend it.
	 */
	private boolean created = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		requester = ApiRequester.newInstance(this);
		notificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		created = true;
		logger.debug("PopMessageService", "服务开始创建...");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		logger.debug("PopMessageService", "intent="+intent);
		requester.destroy();
		if (created) {
			requester.request(Api.getPopMessage, null, this.parameters, true);
			created = false;
		}
		// START_REDELIVER_INTENT has the system recreate a killed service and redeliver the
		// intent; the new instance's onCreate sets created again, so the request is sent anew.
		return START_REDELIVER_INTENT;
	}


	@Override
	public void onDestroy() {
		// 记录日志 服务被系统杀死
		logger.logError("PopMessageService","PopMessageService被系统kill");
		
		ServiceUtils.closeAll(this);

		requester.cancelAll();
		
		ApiAction.defaultAction.onDestroy(Api.getPopMessage);
		super.onDestroy();
	}


	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	/**
	 * Creates a fresh notification on each call and keeps it in the field. FLAG_ONGOING_EVENT
	 * marks it as ongoing and DEFAULT_VIBRATE adds vibration. Nothing is posted here.
	 */
	public Notification buildNotification() {
		notification = new Notification(R.drawable.ic_launcher, null, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// 设置震动
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		return notification;

	}

	public NotificationManager getNotificationManager() {
		return notificationManager;
	}

}
