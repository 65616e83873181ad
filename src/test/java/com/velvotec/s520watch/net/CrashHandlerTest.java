/*
 * Tests the app's crash path and its log pruning on a simulated mounted external card. setUp
 * resets the platform and gives Robolectric a mounted card with free space and the write
 * permission granted. The crash test throws on a fresh thread with exit refused. It then checks
 * the platform's exception report, today's crash log file, the toast, the restart of
 * RunLoadingActivity and the finishing of the screen on top. The other test seeds a 30-day-old log
 * and a current one and checks that logging a single line removes only the old one.
 */
package com.velvotec.s520watch.net;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.activity.LoginActivity;
import com.velvotec.s520watch.activity.RunLoadingActivity;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.platform.WatchPlatform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CrashHandler (installed by ManbuApplication) and the log files TagLogger writes through LogFileManager. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	/** Before the app's first start here: ManbuConfig reads "server.example" once. */
	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private WatchPlatform platform;

	@Before
	public void setUp() {
		platform = TestApp.reset();
		// a mounted card with room, writable as granted at install (targetSdk 19)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1000 blocks with 500 free and 500 available, so the card reports room for
		// writing.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private static File logFile(String dir, String name, long daysAgo) {
		// Steps back whole days of 86,400,000 ms; for daysAgo 30 that is 2,592,000,000 ms, whose
		// date stamp then names the file.
		String stamp = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
		// The path is the package folder on the card, then dir, then the name, a yyyyMMdd stamp
		// and ".log".
		return new File(Environment.getExternalStorageDirectory(), ManbuConfig.APP_PACKAGE_NAME + "/" + dir + "/" + name + stamp + ".log");
	}

	@Test
	public void uncaughtExceptionIsShownReportedLoggedAndTheAppRestarts() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// the device reports the login screen on top of the app's task
		TestApp.onTop(login);

		// Thrown on a plain new thread with no handler of its own, so the default handler
		// installed by the app receives it.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("broken on an app thread");
		});
		TestApp.refuseExit(true);// CrashHandler's System.exit ends only the crashed thread
		try {
			thread.start();
			thread.join(15000);
		} finally {
			TestApp.refuseExit(false);
		}
		// The crashed thread ended instead of hanging in the handler.
		assertFalse(thread.isAlive());
		TestApp.waitFor(10, () -> !platform.exceptionReports().isEmpty());
		JSONObject report = platform.exceptionReports().get(0);
		assertTrue(report.getString("Text").contains("java.lang.IllegalStateException: broken on an app thread"));
		assertTrue(report.getString("Text").contains("MODEL="));
		// The report carries the stack trace and device fields but no Password entry.
		assertFalse(report.has("Password"));
		// Read from today's file in the errors folder, where the crash is logged.
		String crashLog = new String(Files.readAllBytes(logFile("errors", "s520watch_crash_", 0).toPath()), "UTF-8");
		assertTrue(crashLog.contains("broken on an app thread"));
		assertEquals(app.getString(R.string.alert_CrashHandler_error), ShadowToast.getTextOfLatestToast());
		// The handler started the loading activity again, and the screen on top was finished.
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(RunLoadingActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void loggingDeletesLogFilesOlderThanAWeek() throws Exception {
		File old = logFile("logs", "s520watch_", 30), today = logFile("logs", "s520watch_", 0);
		// The logs folder may not exist yet on the simulated card.
		old.getParentFile().mkdirs();
		new FileOutputStream(old).close();
		new FileOutputStream(today).close();
		// Writing one line is enough to make the logger remove files older than a week; the file
		// dated today stays.
		LogFileManager.getLogger(this).info("a line");
		assertFalse(old.exists());
		assertTrue(today.exists());
	}
}
