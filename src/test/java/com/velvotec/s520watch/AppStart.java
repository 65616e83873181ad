package com.velvotec.s520watch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.velvotec.s520watch.platform.WatchPlatform;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start, as a host runs it (README): the stand-in platform on 127.0.0.1, the launcher
 * activity, then the app's own navigation (splash, login; with -Dlogin= and -Dpassword= the login
 * screen's fields and button, then the main screen and its menu, opened by its button). Writes a PNG
 * of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@BeforeClass
	public static void startPlatform() {
		// Started before any activity so the app's first requests reach it.
		WatchPlatform.start();
	}

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = TestApp.launch(launch);
		screen(splash, "1-splash");
		// The splash must open the next screen within 6 s of the app's clock.
		Activity login = TestApp.follow(splash, 6);
		screen(login, "2-login");
		String name = System.getProperty("login"), password = System.getProperty("password");
		if (name == null || password == null) {
			// Without both properties the run ends after the login screen.
			return;
		}
		((EditText) login.findViewById(R.id.userName)).setText(name);
		((EditText) login.findViewById(R.id.passWord)).setText(password);
		login.findViewById(R.id.Button_login).performClick();
		Activity main = TestApp.follow(login, 30);
		// The map shows the watch's info window on its next poll (every 15 s): let the app run that long.
		for (int i = 0; i < 200; i++) {
			// 200 steps of 100 ms make 20 s, past one 15 s poll; the real sleep gives worker
			// threads time to run.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		screen(main, "3-main");
		main.findViewById(R.id.more_window).performClick();
		screen(main, "4-menu");
	}

	static void screen(Activity activity, String name) throws Exception {
		// Runs pending layout and drawing first; the decor view needs a nonzero size for
		// createBitmap.
		ShadowLooper.idleMainLooper();
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
