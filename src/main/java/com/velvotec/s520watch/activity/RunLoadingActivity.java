/*
 * Splash screen: it finishes at once when a different activity heads
 * ManbuApplication.activityList. Otherwise it shows a full-screen loading layout for five seconds,
 * then opens the login screen and finishes.
 */
package com.velvotec.s520watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.ManbuApplication;
import com.velvotec.s520watch.config.ManbuConfig;

public class RunLoadingActivity extends BaseActivity {

	private final int splashDelayMillis = 5000;
	Boolean isFirstRun = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only when this activity is at the head of the list does it go on to show the splash.
		if(ManbuApplication.activityList.get(0) != null && !(ManbuApplication.activityList.get(0) instanceof RunLoadingActivity)){
			this.finish();
		}else{
			int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setFlags(flag, flag);
			setContentView(R.layout.activity_loading);
			isFirstRun = ManbuConfig.getFromConfig(context,
					"isFirstRunApplication", Boolean.class);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent loginIntent;
					if (isFirstRun != null && isFirstRun) {

					}
					// The login screen is opened whatever value isFirstRun holds.
					loginIntent = new Intent(RunLoadingActivity.this,
							LoginActivity.class);
					RunLoadingActivity.this.startActivity(loginIntent);
					// Finishing here means pressing back on the login screen does not return to
					// the splash.
					RunLoadingActivity.this.finish();
				}
			}, splashDelayMillis);
		}
	}

}
