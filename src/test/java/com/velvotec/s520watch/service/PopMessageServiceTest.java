/*
 * Robolectric tests of the push-message path against the local WatchPlatform, which is shared by
 * the whole class and returned to its seed by TestApp.reset() at the start of each test. The first
 * test signs in, fires the repeating alarm, and runs the PopMessageService that the alarm's
 * receiver asked for. It then pushes five frames and checks that they reach the local message
 * table, notifications and a MainActivity intent. The second test drives PopMessageSocket
 * directly: a login with a wrong password is refused, and the heartbeat closes a silent
 * connection. The third test checks that switching push off in device settings cancels the alarm,
 * clears PopMessageService.isRunning and stores isMessagePush as false.
 */
package com.velvotec.s520watch.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.activity.DeviceActivity;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.MG_UserMsgM;
import com.velvotec.s520watch.net.DbHelper;
import com.velvotec.s520watch.net.ObjectDao;
import com.velvotec.s520watch.platform.WatchPlatform;
import com.velvotec.s520watch.view.SwitchView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push path: the 12 s alarm, its receiver, PopMessageService, PopMessageSocket, the local table and notifications. */
@RunWith(RobolectricTestRunner.class)
public class PopMessageServiceTest {

	/** Before the app's first start here: ManbuConfig reads "server.example" once. */
	@BeforeClass
	public static void startPlatform() {
		// start() creates the platform only while no instance exists, so every test in this class
		// talks to the same server and ports.
		WatchPlatform.start();
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/** Fires the alarm login set; its receiver asks for the service, which the test then runs as Android would. */
	private ServiceController<PopMessageService> fireAlarm() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// A changed repeat interval fails here, before any service is checked.
		assertEquals(12000, alarm.getIntervalMs());
		alarms.fireAlarm(alarm);
		// Lets the broadcast from the fired alarm reach its receiver; without this,
		// getNextStartedService finds no intent.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PopMessageService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records startService, so the service is built from the recorded intent
		// and taken through onCreate and onStartCommand with flags 0 and start id 1.
		return Robolectric.buildService(PopMessageService.class, started).create().startCommand(0, 1);
	}

	private List<MG_UserMsgM> table() {
		// Opens the app's own database by its name and version, so it reads the rows that the
		// service stored.
		return new ObjectDao(app, DbHelper.databaseName, null, DbHelper.databaseVersion, DbHelper.USER_MSG_M)
				.query(MG_UserMsgM.class, false, null, null, null, null, null, null, null);
	}

	@Test
	public void pushedMessagesReachTableNotificationsAndMainScreen() throws Exception {
		final WatchPlatform platform = TestApp.reset();
		MainActivity main = TestApp.signIn();
		// the device reports the main screen on top of the app's task
		TestApp.onTop(main);
		ServiceController<PopMessageService> service = fireAlarm();
		// Waits until the service's socket has logged in for watch 1, so the frames below travel
		// over a live connection.
		TestApp.waitFor(10, () -> platform.isConnected(WatchPlatform.WATCH_1));
		// frames in quick succession, read one line each
		final List<String> ids = new ArrayList<String>();
		// The _id is the UUID that the platform gives the row, and it is later looked up in the
		// local table.
		ids.add(platform.push(WatchPlatform.WATCH_1, 2, "", "Watch 1", "蓝牙丢失报警").getString("_id"));
		for (int k = 0; k < 4; k++) {
			// Spacing the pushes lets the platform send them as separate Push lines rather than
			// joining the waiting rows into one frame.
			Thread.sleep(20);
			ids.add(platform.push(WatchPlatform.WATCH_1, 3, "[SHX520_004_Location]", "Watch 1", "Located at home").getString("_id"));
		}
		TestApp.waitFor(15, () -> {
			List<String> stored = new ArrayList<String>();
			for (MG_UserMsgM m : table()) {
				stored.add(m.get_id());
			}
			// containsAll ignores extra or earlier rows; only the five pushed ids must be stored.
			return stored.containsAll(ids);
		});
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// At least the alarm message and a location message must have raised notifications.
		TestApp.waitFor(5, () -> shadowOf(nm).size() >= 2);
		Uri alarmSound = null;
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (n.sound != null) {
				// Keeps the sound of the last notification that has one; the alarm frame is the
				// only pushed frame expected to carry a sound.
				alarmSound = n.sound;
			}
		}
		assertEquals("android.resource://com.velvotec.s520watch/raw/bluetooth_disconnected_alarm", String.valueOf(alarmSound));
		// Checks that the raw resource behind the URI really exists, so the URI compared above
		// does not point at nothing.
		assertNotNull(app.getResources().openRawResource(R.raw.bluetooth_disconnected_alarm));

		Intent handed = null;
		// Drains every started activity and keeps the last intent that carries messages of the
		// location type; if none matches, handed stays null and the next line throws.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			if (i.hasExtra("RealTimeUpdatePopMessages") && "[SHX520_004_Location]".equals(i.getSerializableExtra("type"))) {
				handed = i;
			}
		}
		assertEquals(MainActivity.class.getName(), handed.getComponent().getClassName());
		// Five location pushes may be split over several intents, so the test requires at least
		// one message per intent, not four.
		assertTrue(((ArrayList<?>) handed.getSerializableExtra("RealTimeUpdatePopMessages")).size() >= 1);
		service.destroy();
	}

	@Test
	public void socketLoginRefusesWrongPasswordAndHeartbeatClosesSilentConnection() throws Exception {
		WatchPlatform platform = TestApp.reset();
		// The socket logs in with the serial from the app's config, so this sets it to watch 1.
		ManbuConfig.putInConfig(app, "Serialnumber", WatchPlatform.WATCH_1);
		PopMessageSocket socket = PopMessageSocket.getInstance(app);
		// Closing first makes each canReceive() below open a new connection and log in again.
		socket.close();
		// GetPwd answers givenPassword whenever it is set, while the platform checks the login
		// against pushPassword, so the login is refused with status "2".
		platform.watch(WatchPlatform.WATCH_1).givenPassword = "stale";
		assertFalse(socket.canReceive());
		assertFalse(platform.isConnected(WatchPlatform.WATCH_1));
		assertFalse(socket.canReceive());// the refused connection is not taken for a login

		socket.close();
		// With givenPassword null, GetPwd hands out the real push password and the login succeeds.
		platform.watch(WatchPlatform.WATCH_1).givenPassword = null;
		assertTrue(socket.canReceive());
		assertTrue(platform.isConnected(WatchPlatform.WATCH_1));
		SocketHeartbeatTask heartbeat = new SocketHeartbeatTask(socket);
		heartbeat.run();
		assertTrue(socket.isConnected());
		socket.lastReceiveTime -= 61000;// a minute without a line from the platform
		heartbeat.run();
		assertFalse(socket.isConnected());
		// The platform notices the close only when its reader thread sees the end of the stream,
		// hence the wait.
		TestApp.waitFor(5, () -> !platform.isConnected(WatchPlatform.WATCH_1));
	}

	@Test
	public void switchingPushOffCancelsTheAlarm() throws Exception {
		TestApp.reset();
		MainActivity main = TestApp.signIn();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertNotNull(alarms.peekNextScheduledAlarm());
		// the device reports the service the alarm started
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, PopMessageService.class);
		// Makes the shown ActivityManager list PopMessageService as running, as it would be after
		// the alarm started it.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

		main.findViewById(R.id.more_window).performClick();
		ShadowLooper.idleMainLooper();
		// Position 6 of the menu list is expected to open DeviceActivity, which the cast on the
		// next line checks.
		shadowOf((ListView) main.findViewById(R.id.listView_son)).performItemClick(6);
		ShadowLooper.idleMainLooper();
		DeviceActivity settings = (DeviceActivity) TestApp.launch(shadowOf(main).getNextStartedActivity());
		SwitchView push = (SwitchView) settings.findViewById(R.id.popupmessage_switch_view);
		assertTrue(push.getSwitchStatus());
		push.performClick();
		assertNull(alarms.peekNextScheduledAlarm());
		assertFalse(PopMessageService.isRunning);
		assertEquals(Boolean.FALSE, ManbuConfig.getFromConfig(app, "isMessagePush", Boolean.class));
	}
}
