/*
 * Replaces the process-wide uncaught exception handler. On a crash it shows a toast, gathers the
 * app version and Build fields, writes a report to a local log file and uploads it when the
 * network is up. After that, an expired session ends in the login screen with the user, device,
 * cache and stored login state reset. Any other crash restarts the app from RunLoadingActivity and
 * ends the process. init must run first, because every step uses the context it stores.
 */
package com.velvotec.s520watch.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.velvotec.s520watch.activity.LoginActivity;
import com.velvotec.s520watch.activity.RunLoadingActivity;
import com.velvotec.s520watch.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.velvotec.s520watch.config.ManbuApplication;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.AndroidExceptionInfo;
import com.velvotec.s520watch.service.PopMessageService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CrashHandler implements Thread.UncaughtExceptionHandler {  
    static String lineSeparator = System.getProperty("line.separator");  
    /** CrashHandler instance */  
    private static CrashHandler INSTANCE = new CrashHandler();  
    /** Context */  
    private Context context;  
    /** System default UncaughtException ProcessingClass */  
    private Thread.UncaughtExceptionHandler defaultHandler;  
    /** Store the device information and exceptions */  
    private Map<String, String> deviceInfo = new HashMap<String, String>();  
  
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");         
    
    //Prevent multiple instances
    private CrashHandler() {  
    }  
  
    /**
     * The constructor is private, so this shared instance is the only one.
     */
    synchronized public static CrashHandler getInstance() {  
        return INSTANCE;  
    }  
  
    /** 
     * initialization 
     * @param cont 
     */  
    public void init(Context cont) {  
        // The previous default handler is kept so uncaughtException can hand a null throwable back
        // to it.
        context = cont;  
        //get the default UncaughtExceptionHandler processing  
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();  
        //Set CrashHandler to deal with the default processing class  
        Thread.setDefaultUncaughtExceptionHandler(this);  
    }  
  
    /**
     * Uncaught Exception capture methods.
     */  
    @Override  
    public void uncaughtException(Thread thread, Throwable throwable) {  
        // handleException returns false only for a null throwable, so the saved default handler
        // runs only then; otherwise the crashing thread sleeps 3 seconds so the toast and the
        // report thread get time before the process ends.
        if (!handleException(throwable) && defaultHandler != null) {  
            defaultHandler.uncaughtException(thread, throwable);  
        } else {  
            //Sleep 3s before leaving the program  
            try {  
                Thread.sleep(3000);  
            } catch (InterruptedException e) {  
                Log.e("CrashHandler", "error : ", e);  
            }  
        }
        // An expired session repeats the reset done by ManbuConfig.Logout, but first marks
        // PopMessageService as not running and stops it, then returns before the restart branch,
        // so System.exit is not reached on this path.
        if(SessionExpiredException.class.isInstance(throwable)){
			PopMessageService.isRunning = false;
			//首先取消消息推送的服务
			Intent stopIntent = new Intent(ManbuConfig.APP_PACKAGE_NAME+".SERVICE_POP_MESSAGE");
			stopIntent.addCategory("android.intent.category.default");
			stopIntent.setClass(context, PopMessageService.class);
			context.stopService(stopIntent);
			//取消闹钟
			Intent cancel_intent = new Intent(XSKSystemBroadcastReceiver.receiverClassName);
			cancel_intent.putExtra("OPTION", 1);
			SystemUtil.cancelAlarm(context, cancel_intent);
			 //重置相关配置
			ManbuConfig.curUser = null;
			ManbuConfig.CurDevice = null;
			ManbuApplication.cache.clear();
			ManbuConfig.putInConfig(context, "hasLogined", "False");
			ManbuConfig.putInConfig(context, "Token", null);
			ManbuConfig.putInConfig(context, "Serialnumber", null);
			
			Intent intent = new Intent(context, LoginActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is needed because the stored context need not be an Activity;
			// CLEAR_TOP removes screens above an existing login screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			ManbuApplication.getInstance().exit();
			return;
        }
        // restart from RunLoadingActivity and close all other activities  
        Intent intent = new Intent();  
        intent.setClass(context, RunLoadingActivity.class);  
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);  
        // Every tracked activity is finished, and then System.exit(0) ends the process.
        for(Activity activity : ManbuApplication.activityList){  
            if(activity != null){  
                activity.finish();  
            }  
        }  
        System.exit(0);  
    }  
    /** 
     * Shows a toast, collects device information and saves the crash report.
     * @param throwable 
     * @return false if throwable is null, otherwise true 
     */  
    private boolean handleException(Throwable throwable) {  
        if (throwable == null) {  
            return false;  
        }  
        //Toast the error on the current activity  
        Activity activity = SystemUtil.getCurrentRunningActivity();
        // The toast runs on its own thread with its own Looper, because the crashing thread may
        // have none or may be the blocked UI thread; without a current activity no toast is shown.
        if (activity != null) {
            new ToastThread(this,throwable,activity).start();  
        }
        //Collect device information --device info  
        collectDeviceInfo(context);  
        
        //Save error logs --log  
        saveCrashInfo(throwable,context);  
        return true;  
    }  
  
    /**  
     * Collect device information,Android version, permissions,etc.  
     * @param context  
     */  
    public void collectDeviceInfo(Context context) {  
        try {  
            PackageManager pm = context.getPackageManager();  
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),  
                    PackageManager.GET_ACTIVITIES);  
            if (pi != null) {  
                String versionName = (pi.versionName == null) ? "null"  
                        : pi.versionName;  
                String versionCode = pi.versionCode + "";  
                deviceInfo.put("versionName", versionName);  
                deviceInfo.put("versionCode", versionCode);  
            }  
        } catch (PackageManager.NameNotFoundException e) {  
            Log.e("CrashHandler", "an error occured when collect package info", e);  
        }  
        // Reads every static field of Build by reflection; a field whose value is null throws in
        // toString() and is logged and left out. deviceInfo is reused, so later crashes overwrite
        // the same keys.
        Field[] fields = Build.class.getDeclaredFields();  
        for (Field field : fields) {  
            try {  
                field.setAccessible(true);  
                deviceInfo.put(field.getName(), field.get(null).toString());  
                Log.d("CrashHandler", field.getName() + " : " + field.get(null));  
            } catch (Exception e) {  
                Log.e("CrashHandler", "an error occured when collect crash info", e);  
            }  
        }  
  
    }  
  
    /**  
     * Storage and seize the abnormal and equipment-related information.  
     * @param throwable Exception can analyze details of the error reporting.  
     * @return Output file name  
     */  
    private String saveCrashInfo(Throwable throwable, Context context) {  
    	// The report text is one "key=value" line per device entry in HashMap order, followed by
    	// the stack trace of the throwable and then of each cause in turn.
    	StringBuffer stringBuffer = new StringBuffer();  
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {  
            String key = entry.getKey();  
            String value = entry.getValue();  
            stringBuffer.append(key + "=" + value + "\n");  
        }  
        StringWriter writer = new StringWriter();  
        PrintWriter printWriter = new PrintWriter(writer);  
        throwable.printStackTrace(printWriter);  
        Throwable cause = throwable.getCause();  
        //Iterative printing exception information  
        while (cause != null) {  
            cause.printStackTrace(printWriter);  
            cause = cause.getCause();  
        }  
        printWriter.close();  
        stringBuffer.append(writer.toString());  
        AndroidExceptionInfo info = new AndroidExceptionInfo();
        info.setText(stringBuffer.toString());
        info.setId(UUID.randomUUID());
        // Without a current user the report carries the literal name "100"; the password is always
        // cleared before upload.
        info.setUserName(ManbuConfig.curUser != null ? ManbuConfig.curUser.getLoginName() : "100");
        info.setPassword(null);// 报告不带密码
        
        PackageManager pm = context.getPackageManager();  
        PackageInfo pi;
		try {
			pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null":pi.versionName;
				info.setVersionCode("版本号:"+pi.versionCode + "");  
				info.setVersionName("版本名称:"+versionName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The upload runs on its own thread and only when the network is available; it gets the
		// text as built so far, so the time line appended next appears only in the local log.
		if(ServerApi.isNetworkAvailable(this.context))new ExceptionReportThread(this,info).start();
		
        stringBuffer.append("time=" + DateUtil.formatWith("yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis())));  
        String fileName = null;  
        try {  
        	// Returns the file name from LogFileManager, or null when writing fails.
        	fileName = LogFileManager.getLogger(context).error(stringBuffer);
        } catch (Exception e) {  
            Log.e("CrashHandler", "an error occured while writing file...", e);  
        }
        return fileName;  
    }  
}
