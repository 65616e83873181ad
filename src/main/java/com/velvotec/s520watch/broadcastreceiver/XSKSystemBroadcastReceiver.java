/*
 * Reads the int extra "OPTION" from each broadcast and acts on it. Only code 1 is handled: it
 * starts PopMessageService unless SystemUtil reports that the service is already running. Any
 * other value is logged, including the -1 that a missing extra yields. Before the start intent is
 * sent, the service's static isRunning flag is set, and the pop-message loop in ApiAction reads
 * that flag.
 */
package com.velvotec.s520watch.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.net.LogFileManager;
import com.velvotec.s520watch.net.SystemUtil;
import com.velvotec.s520watch.net.TagLogger;
import com.velvotec.s520watch.service.PopMessageService;

/**
 * 
 * 系统广播接收者，根据OPTION_CODE执行操作，比如重新开启PopMessageService。
 * 
 */
public class XSKSystemBroadcastReceiver extends BroadcastReceiver {
	public static final String receiverClassName = ManbuConfig.APP_PACKAGE_NAME
			+ ".broadcastReceiver.XSKSystemBroadcastReceiver";
	/**
	 * Same value as receiverClassName: the application package name followed by
	 * ".broadcastReceiver.XSKSystemBroadcastReceiver".
	 */
	public static final String ACTION_ALARM = receiverClassName;
	TagLogger logger = LogFileManager.getLogger(this);

	@Override
	public void onReceive(Context context, Intent intent) {
		logger.debug("XSKSystemBroadcastReceiver",
				"XSKSystemBroadcastReceive接收到广播");
		// A broadcast without the "OPTION" extra gets -1 and falls to the default branch.
		int optionCode = intent.getIntExtra("OPTION", -1);
		switch (optionCode) {
		case 1:
			startPopMessageService(context);
			break;
		default:
			logger.info("XSKSystemBroadcastReceiver:ERROR", "没有这样的OPTION_CODE:"
					+ optionCode);
			break;
		}
	}

	/**
	 * 启动服务 PopMessageService 。
	 */
	public void startPopMessageService(Context context) {
		boolean serviceStatus = SystemUtil.isServiceRunning(context,
				PopMessageService.class);
		// PopMessageService正在运行
		if (serviceStatus) {
			logger.info("XSKSystemBroadcastReceiver", "PopMessageService正在运行...");
		} else { // PopMessageService未运行
			// Must be set before startService, because ApiAction.getPopMessage marks its thread
			// finished and fetches nothing while this flag is false.
			PopMessageService.isRunning = true;
			// 重新启动PopMessageService
			Intent serviceIntent = new Intent(ManbuConfig.APP_PACKAGE_NAME
					+ ".SERVICE_POP_MESSAGE");
			serviceIntent.addCategory("android.intent.category.default");
			// setClass makes the intent explicit, so the service is chosen by class rather than by
			// the action string and category set above.
			serviceIntent.setClass(context, PopMessageService.class);
			logger.info("XSKSystemBroadcastReceiver", "重新启动PopMessageService...");
			context.startService(serviceIntent);
		}
	}
}
