/*
 * Tests the map screen's record button, the voice message that follows a recording, and its
 * download and playback. Setup installs a media info provider that logs every data source the
 * player is given and reports it as 60000 ms long, then signs in and waits for a current device
 * and the progress text. voiceMessage finds a watch's voice row on the platform. deliver hands
 * that row to MainActivity's onNewIntent in the shape of a pushed pop message. The cases cover a
 * recording that downloads and plays, an offline watch that refuses, and a download of a file the
 * server lacks.
 */
package com.velvotec.s520watch.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.MG_UserMsgM;
import com.velvotec.s520watch.platform.WatchPlatform;
import com.velvotec.s520watch.platform.WatchState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record on the watch (map screen's record button), the pushed voice message, download and playback. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentRecordTest {
	private WatchPlatform platform;
	private MainActivity main;
	private MapFragment map;
	/**
	 * Filled by the media info provider; empty means no source was ever given to a player.
	 */
	private final List<DataSource> played = new ArrayList<DataSource>();

	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();// before the app reads "server.example"
	}

	@Before
	public void setUp() throws Exception {
		platform = TestApp.reset();
		// Robolectric asks this provider for each data source set on a shadowed MediaPlayer: each
		// is logged and reported as 60000 ms long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
		main = TestApp.signIn();
		map = (MapFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
		// progressText is the status line that text() reads, so it must exist before any tap.
		TestApp.waitFor(20, () -> ManbuConfig.CurDevice != null && map.progressText != null);
	}

	@Test
	public void recordingIsDownloadedFromTheServerAndPlayed() throws Exception {
		main.findViewById(R.id.imageButton_recored).performClick();
		// The recording tip, possibly followed by dots, shows the start was accepted.
		TestApp.waitFor(10, () -> text(R.string.tips_recoreding));
		// The recording's result appears as a voice row among the watch's messages on the
		// platform.
		TestApp.waitFor(10, () -> voiceMessage(WatchPlatform.WATCH_1) != null);
		JSONObject voice = voiceMessage(WatchPlatform.WATCH_1);
		// The test itself brings the row to the app.
		deliver(voice);
		TestApp.waitFor(10, () -> !played.isEmpty());
		// the file came from the server named by "server.example", into RECORED_DIR
		assertTrue(ManbuConfig.RECORED_URL_BEFORE.startsWith("http://" + platform.address() + "/"));
		// The download is saved under RECORED_DIR as the row's Context plus ".awr"; a Context of
		// v1 gives v1.awr.
		File file = new File(ManbuConfig.RECORED_DIR, voice.getString("Context") + ".awr");
		// The first source played is that saved file.
		assertEquals(DataSource.toDataSource(file.getAbsolutePath()), played.get(0));
		// The file's first six bytes, read as US-ASCII, must be the AMR header.
		assertEquals("#!AMR\n", new String(Files.readAllBytes(file.toPath()), "US-ASCII").substring(0, 6));
		assertFalse((Boolean) map.recordButton.getTag(R.id.imageButton_recored));
		// mediaPlayer is a private field of the fragment, so it is read by reflection.
		MediaPlayer player = ReflectionHelpers.getField(map, "mediaPlayer");
		assertTrue(player.isPlaying());
	}

	@Test
	public void offlineWatchRefusesToRecord() throws Exception {
		main.findViewById(R.id.title_index).performClick();
		// Two rows, one for each of the account's watches.
		TestApp.waitFor(10, () -> map.deviceListView.getAdapter() != null && map.deviceListView.getAdapter().getCount() == 2);
		ListView list = map.deviceListView;
		// Row 1 switches to WATCH_2; the record tap below gets the offline tip for it.
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		assertEquals(WatchPlatform.WATCH_2, ManbuConfig.CurDevice.getSerialnumber());

		main.findViewById(R.id.imageButton_recored).performClick();
		TestApp.waitFor(10, () -> text(R.string.tips_device_no_online));
		// The start request still reaches the platform, naming WATCH_2; the offline answer comes
		// back from it.
		assertEquals(WatchPlatform.WATCH_2, platform.lastRequest("SHX520StartRecord").getString("Serialnumber"));
		assertFalse((Boolean) map.recordButton.getTag(R.id.imageButton_recored));
		// After the offline tip, the status moves on to the record-failed tip.
		TestApp.waitFor(3, () -> text(R.string.tips_recored_fail));
	}

	@Test
	public void failedDownloadSaysSoAndPlaysNothing() throws Exception {
		main.findViewById(R.id.imageButton_recored).performClick();
		TestApp.waitFor(10, () -> text(R.string.tips_recoreding));
		TestApp.waitFor(10, () -> voiceMessage(WatchPlatform.WATCH_1) != null);
		// Parsed into a new object, so the row stored on the platform keeps its Context.
		JSONObject voice = new JSONObject(voiceMessage(WatchPlatform.WATCH_1).toString());
		voice.put("Context", "gone.amr");// a file the server does not have
		deliver(voice);
		TestApp.waitFor(10, () -> text(R.string.tips_can_not_play_tape));
		assertFalse((Boolean) map.recordButton.getTag(R.id.imageButton_recored));
		// No source was handed to any player.
		assertTrue(played.isEmpty());
	}

	private boolean text(int resId) {
		// A prefix match, because the text may carry trailing dots while busy.
		return map.progressText.getText().toString().startsWith(main.getString(resId));// "..." while busy
	}

	private JSONObject voiceMessage(String serial) {
		WatchState watch = platform.watch(serial);
		// Scanned under the platform's lock; the first row whose Desc is the voice tag is
		// returned, and null means none has arrived yet.
		synchronized (platform) {
			for (JSONObject row : watch.messages) {
				if ("[SHX520_434B_Voice]".equals(row.optString("Desc"))) {
					return row;
				}
			}
		}
		return null;
	}

	/** Hands the pushed row to the main screen as the push service does (ApiAction.getPopMessage). */
	private void deliver(JSONObject row) {
		// Only Desc and Context are filled, the two fields taken from the row.
		MG_UserMsgM msg = new MG_UserMsgM();
		msg.Desc = row.optString("Desc");
		msg.Context = row.optString("Context");
		ArrayList<MG_UserMsgM> msgs = new ArrayList<MG_UserMsgM>();
		msgs.add(msg);
		// The extras give the target activity and fragment, the type from Desc, and the list of
		// pop messages.
		Intent intent = new Intent(main, MainActivity.class).putExtra("TargetFragment", MapFragment.class)
				.putExtra("TargetActivity", MainActivity.class).putExtra("type", msg.Desc)
				.putExtra("RealTimeUpdatePopMessages", msgs);
		// onNewIntent is protected, so it is called by reflection with Intent as the declared
		// parameter type.
		ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
	}
}
