/*
 * Hosts the camera scanner fragment, which is added only on a fresh start.
 */
package com.velvotec.s520watch.activity;

import android.os.Bundle;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.fragment.CameraFragment;

/**
 * 扫码登录界面(登录界面的扫码按钮打开): activity_camera_scan 的 cameraPreview 里放 CameraFragment.
 */
public class ScanLoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_scan);
		// Skipped when restoring, because the FragmentManager recreates the saved CameraFragment
		// and adding it again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.cameraPreview, new CameraFragment()).commit();
		}
	}
}
