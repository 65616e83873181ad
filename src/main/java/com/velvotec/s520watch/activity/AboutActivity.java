/*
 * Shows the about screen, with the current_version text followed by this package's versionName in
 * the version label.
 */
package com.velvotec.s520watch.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.velvotec.s520watch.R;

/**
 * 关于: 显示当前版本、功能介绍与版权.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView version = (TextView) findViewById(R.id.tv_version);
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			version.setText(getString(R.string.current_version) + " " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the label keeps its layout text and only the error is logged.
			logger.logError("onCreate()", e);
		}
	}
}
