/*
 * Shows the crash toast from a separate thread: the session-expired text for a
 * SessionExpiredException, otherwise the general crash text.
 */
package com.velvotec.s520watch.net;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.velvotec.s520watch.R;

class ToastThread extends Thread {
	final CrashHandler owner;
	
	private final Throwable throwable;
	private final Activity activity;
	
	ToastThread(CrashHandler crashHandler,Throwable throwable,Activity activity) {
		super();
		this.owner = crashHandler;
		this.throwable = throwable;
		this.activity = activity;
	}
	@Override
	public void run() {
	   // Toast needs a Looper on its thread, so one is prepared here; loop() then keeps this
	   // thread running so the toast can be displayed, and nothing here makes it quit.
	   if(Looper.myLooper() == null) Looper.prepare();
	   int exid;
	   if(SessionExpiredException.class.isInstance(throwable)){
		    exid = R.string.alert_session_expired_error;
		}else{
			exid = R.string.alert_CrashHandler_error;
		}
	   Toast toast = Toast.makeText(activity, exid,Toast.LENGTH_LONG);  
	   toast.setGravity(Gravity.CENTER, 0, 0);  
	   toast.show();  
	   Looper.loop();  
	}  
}
