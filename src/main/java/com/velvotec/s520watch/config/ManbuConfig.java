/*
 * Holds the app's process-wide static state and settings: the server address and signing key, the
 * current user, device and work mode, and helpers that read and write the preferences file
 * "S520watch_Config". Logout, switchDevice and reLogin combine that in-memory state with the
 * stored values "hasLogined", "Token", "Serialnumber" and "curUser". CrashHandler repeats the
 * logout reset, so a change to one of these paths usually needs the same change in the others.
 * putInConfig and getFromConfig are a matching writer and reader, and a value must be read back
 * with the same kind of class it was written with.
 */
package com.velvotec.s520watch.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.velvotec.s520watch.activity.BaseActivity;
import com.velvotec.s520watch.activity.LoginActivity;
import com.velvotec.s520watch.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.velvotec.s520watch.command.FragmentController;
import com.velvotec.s520watch.net.AccessorNames;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.net.SystemUtil;
import com.velvotec.s520watch.entity.Device_Geography;
import com.velvotec.s520watch.entity.MobileDevicAndLocation;
import com.velvotec.s520watch.entity.User;
import com.velvotec.s520watch.service.PopMessageService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * 该类为程序应用中的静态属性配置类.
 * 
 */
public class ManbuConfig {

	//==============Appliction's Config==================
 	
	/*Domain config*/
	private static String key = "YOUR_API_KEY";
	/**
	 * domain comes from the system property "server.example" and falls back to the same text; each
	 * URL below is built from it once, when the class loads.
	 */
	private static String domain = System.getProperty("server.example", "server.example");
	
	/**
	 * KEY, S520WATCH_DOMAIN and DOMAIN copy key and domain during static initialization, which
	 * runs in textual order, so these lines must stay below the two private fields or they would
	 * read null.
	 */
	public final static String KEY = key;/**URL访问签名的密钥*/
	public final static String S520WATCH_DOMAIN = domain;
	
	public static String APP_PACKAGE_NAME = "com.velvotec.s520watch";
	public static String CAR_BRAND_IMAGE_URL = "http://" + domain + "/images/CarBrand/";
	/**
	 * -1 means no mode has been chosen yet, so the first switchWorkMode call with either mode
	 * counts as a change.
	 */
	public static int S520WORK_MODE = -1;//S520Watch的工作模式.
	public static final int WORK_MODE_DEFAULT = 1;//标准模式
	public static final int WORK_MODE_TRACE = 2;//跟踪模式
	public static long lastOperateTime = 0;
	
	//更新版本升级时，的version.xml配置文件路径
	public static String UPDATE_APP_SERVER_XML_PATH = "http://" + ManbuConfig.S520WATCH_DOMAIN + "/Server/mobileweb/version.xml";
	public static String U_Image_Url_Before = "";
	
	public static String RECORED_URL_BEFORE = "http://" + domain + "/Tools/SHX520Dow.ashx?FileName=";
	
	/** 录音存放路径 */
	public static String RECORED_DIR  = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
			.append(APP_PACKAGE_NAME).append(File.separator)
			.append("recored").append(File.separator).toString();
	
	public final static String DOMAIN = domain;
	public static boolean isListenApplication = false;
	
	/** 
	* @Title: Logout
	* @Description: 退出系统
	* @param currentActivity
	* @param bundle 
	*/
	public static void Logout(BaseActivity currentActivity,Bundle bundle){
		 // Order matters here: the location alarm is cancelled and the in-memory user, device and
		 // cache are cleared before the login screen opens, and the application exits only after
		 // LoginActivity has been started.
		 currentActivity.showLoading(false, null);
		 //首先取消闹钟
		 Intent cancel_intent = new Intent(XSKSystemBroadcastReceiver.receiverClassName);
		 cancel_intent.putExtra("OPTION", 1);
		 SystemUtil.cancelAlarm(currentActivity, cancel_intent);
		 //重置相关配置
		 curUser = null;
		 ManbuConfig.CurDevice = null;
		 ManbuApplication.cache.clear();
		 // These three stored values are the same ones CrashHandler resets on an expired session;
		 // a null value makes putInConfig remove the key rather than store an empty value.
		 ManbuConfig.putInConfig(currentActivity, "hasLogined", "False");
		 ManbuConfig.putInConfig(currentActivity, "Token", null);
		 ManbuConfig.putInConfig(currentActivity, "Serialnumber", null);
		 Intent loginIntent = new Intent(currentActivity, LoginActivity.class);
		 if (bundle != null) {
			loginIntent.putExtras(bundle);
		 }
		 currentActivity.startNextActivity(loginIntent);
		 
		 ManbuApplication.getInstance().exit();
	}
	
	/**
	 * Always targets the preferences of APP_PACKAGE_NAME: if the calling process has another name,
	 * a context for that package is created so the same "S520watch_Config" file is written.
	 */
	public static void putInConfig(Context context,String name,Object object){
		SharedPreferences sp = null;
		String processName = context.getApplicationInfo().processName;
		Log.w("putInConfig()","当前进程名:"+processName);
		
		if(APP_PACKAGE_NAME.equals(processName)){
			sp = context.getSharedPreferences("S520watch_Config", 
					Context.MODE_PRIVATE);
		}else{
            try {
                Context otherPkgNameContext = context.createPackageContext(APP_PACKAGE_NAME, Context.CONTEXT_IGNORE_SECURITY);
                sp = otherPkgNameContext.getSharedPreferences("S520watch_Config", Context.MODE_PRIVATE);
            } catch (PackageManager.NameNotFoundException ee) {
				ee.printStackTrace();
			}
		}
	
		SharedPreferences.Editor editor = sp.edit();
		// A null value deletes the key; the "cookies" key holding a BasicCookieStore is serialized
		// by AccessorNames, simple types use the typed setters, and any other object is stored as
		// a JSON string.
		if(object == null){
			editor.remove(name);
		}else{
			Class<?> clazz = object.getClass();
			if ("cookies".equals(name) && clazz == BasicCookieStore.class) {
				editor.putString("cookies",AccessorNames.serializeCookies((CookieStore) object));
			}else if (AccessorNames.isSimpleType(clazz)) {
				// Only Boolean, Float, Integer, Long and String reach the editor here; another
				// class accepted by isSimpleType leaves the key as it was.
				if(object instanceof Boolean)  editor.putBoolean(name, (Boolean) object);
				else if(object instanceof Float) editor.putFloat(name, (Float) object);
				else if(object instanceof Integer) editor.putInt(name, (Integer) object);
				else if(object instanceof Long) editor.putLong(name, (Long) object);
				else if(object instanceof String) editor.putString(name, (String) object);
			}else{
				editor.putString(name, AccessorNames.toJson(object));
			}
		}
		// commit() writes synchronously on the calling thread, so getFromConfig sees the value as
		// soon as this returns.
		editor.commit();
	}
	
	/** 切换当前所在的工作模式.*/
	public static void switchWorkMode(FragmentController controller,int workMode){
		// The controller is notified only on a real change; calling again with the current mode
		// does nothing.
		if(S520WORK_MODE != workMode){
			S520WORK_MODE = workMode;
			controller.sendAction(181335381,null);
		}
	}
	
	/** 切换所选设备.*/
	public static void switchDevice(Context context,MobileDevicAndLocation device){
		// A null device is ignored, and a device with the same serial number as CurDevice leaves
		// everything untouched, including the stored "Serialnumber".
		if(device == null)return;
		if(CurDevice == null 
				|| (CurDevice != null && !CurDevice.getSerialnumber().equals(device.getSerialnumber()))){
			
			CurDevice = device;
			putInConfig(context, "Serialnumber", device.getSerialnumber());
			
			// The location alarm is restarted only while PopMessageService runs; otherwise only
			// the current device and the stored serial number change.
			if(SystemUtil.isServiceRunning(context,PopMessageService.class)){
				
				//Step1.首先停掉[消息推送服务]
				Intent stopIntent = new Intent(ManbuConfig.APP_PACKAGE_NAME+".SERVICE_POP_MESSAGE");
				stopIntent.addCategory("android.intent.category.default");
				context.stopService(stopIntent);
				
				//Step2.停止定位闹铃,1秒后重新启动
				Intent broadCast = new Intent(XSKSystemBroadcastReceiver.receiverClassName);
				broadCast.putExtra("OPTION", 1);
				SystemUtil.cancelAlarm(context, broadCast);//停止定位闹铃
				// Sleeps one second on the calling thread, which blocks that thread for that time;
				// the finally block restarts the repeating alarm even if the sleep is interrupted,
				// with a period of 12*1000 = 12000 ms.
				try {
					Thread.sleep(1000);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}finally{
					SystemUtil.startRepeatingAlarm(context, broadCast, 12*1000);//启动定位闹铃.
				}
				
			}
			
			Log.w("switchDevice()","在"+context.getClass().getSimpleName()+"中切换了新的设备[Serialnumber:"+device.getSerialnumber()+"]");
		}
	}
	
	/**
	 * @Description: 获取当前设备的SN值,无设备时返回登录名.
	 * @return String
	 */
	public static String getCurDeviceSerialnumber(){
		// Falls back from the device serial number to the user's login name, and returns null when
		// neither a device nor a user is set.
		if (CurDevice != null) {
			return CurDevice.getSerialnumber();
		}
		else if(curUser != null){
			return curUser.getLoginName();
		}
		return null;
	}
	
	/**
	 * 尝试重新登录.
	 */
	public static boolean reLogin() {
		boolean logined = false;
		Map<String, Object> params = new HashMap<String,Object>();
		ServerApi api = ServerApi.getInstance();
		
		Context context = ManbuApplication.getInstance();
		// Uses the in-memory user when present, otherwise the User stored as JSON under "curUser"
		// and read through getFromConfig.
		User user = ManbuConfig.curUser != null ? ManbuConfig.curUser : getFromConfig(context, "curUser", User.class);
		
		params.put("LoginName", user.getLoginName());
		params.put("PassWord", user.getPassWord());
		params.put("Key", ManbuConfig.KEY);
		
		Boolean result = api.invokeWithMap(Api.getApi(Api.Login), params, Boolean.class,context);
		// A null answer from the Login call counts as failure.
		logined = result != null && result;
		if(logined){
			PackageManager pm = context.getPackageManager();
			PackageInfo pi;
			try {
				pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			    String imeiCode = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			    // Example: a device id "123" and versionCode 7 give "123_s520watch_vendor_7_pro";
			    // the token is stored before the server call, so it stays stored even if
			    // SaveAndroidToken fails.
			    String tokenCode = imeiCode+"_s520watch_vendor_"+pi.versionCode+"_pro";
			    putInConfig(context,"Token",tokenCode);
			    
			    // The map is cleared before each later call so the login name, password and key
			    // are not sent along with the token or the time zone.
			    params.clear();
			    params.put("Token", tokenCode);
			    String saved = api.invokeWithMap(Api.getApi(Api.SaveAndroidToken), params, String.class, context);
			    
			    putInConfig(context, "hasLogined", saved);
			    // Whatever text the server returns is stored as "hasLogined", but only "True"
			    // keeps the re-login successful.
			    logined = "True".equals(saved);
			    if(logined){
					// getRawOffset gives milliseconds without daylight saving; dividing by 60000
					// yields minutes, e.g. UTC+8 gives 28800000/60000 = 480. The SetTimeZone
					// answer is only logged and does not change the result.
					int offset = TimeZone.getDefault().getRawOffset()/(1000*60);
					params.clear();
					params.put("offsetTime", offset);
					String r = api.invokeWithMap("SetTimeZone", params,String.class,context);
					Log.w("SetTimeZone",String.valueOf(r));
					
			    }
			}catch (Exception e) {
				// Any exception in the token or time zone steps turns the whole re-login into a
				// failure, even though the Login call itself succeeded.
				logined = false;
				e.printStackTrace();
			}
		}
		return logined;
	}
	
    /**
     * Compares the full class name against at most 30 services returned by getRunningServices, so
     * a matching service beyond those 30 is reported as not running.
     */
    public static boolean isServiceRunning(Context context,String serviceClassName){
        final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(30);

        if(services.size()>0){
        	for (int i = 0; i < services.size(); i++) {
				if (services.get(i).service.getClassName().equals(serviceClassName)) {
					return true;
				}
			}
        	return false;
        }else{
        	return false;
        }
        
    }
	
    /** 停止[消息推送服务] */
	public static void stopPushMessageService(Context context,Intent stopIntent){
		// A null intent is ignored.
		if(stopIntent != null){
			context.stopService(stopIntent);
		}
	}

	public static <T> T getFromConfig(Context context, String name,
			Class<T> clazz) {
		SharedPreferences sp = null;
		T r = null;

		String processName = context.getApplicationInfo().processName;
		if (APP_PACKAGE_NAME.equals(processName)) {
			sp = context.getSharedPreferences(
					"S520watch_Config", Context.MODE_PRIVATE);
		} else {
			try {
				Context otherPkgNameContext = context
						.createPackageContext(
								APP_PACKAGE_NAME,
								Context.CONTEXT_IGNORE_SECURITY);
				sp = otherPkgNameContext
						.getSharedPreferences("S520watch_Config",
								Context.MODE_PRIVATE);

			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}

		}

		// Mirrors putInConfig: cookies come back through AccessorNames, simple types are read
		// untyped from getAll() and cast to T, and other classes are parsed from JSON with Gson; a
		// missing key gives null for simple and JSON types. The cast is unchecked, so asking for a
		// class other than the stored one fails only where the caller uses the value.
		if ("cookies".equals(name) && clazz == BasicCookieStore.class) {
			r = (T) AccessorNames.deserializeCookies(sp
					.getString("cookies", null));
		} else if (AccessorNames.isSimpleType(clazz)) {
			r = (T) sp.getAll().get(name);
		} else {
			String json = sp.getString(name, null);
			if (null != json) {
				r = new Gson().fromJson(json, clazz);
			}
		}
		return r;
	}
	
	/**
	 * Current selection shared by all screens: set by switchDevice, cleared by Logout and by
	 * CrashHandler on an expired session.
	 */
	public static MobileDevicAndLocation CurDevice;
	public static Device_Geography CurGeography;
	public static User curUser;
}
