/*
 * Tests MapFragment as MainActivity hosts it. Setup resets the platform, signs in and waits for
 * the watch marker. The local waitFor draws the window into a 1x1 bitmap on each poll, so
 * animations advance. toast and progress build conditions that compare a string resource with the
 * latest toast or with the progress text. Cases cover the first locate and its info window,
 * finding the watch, the fence circle, the number popup, switching watches and paging the device
 * list, a failed and a timed-out locate, and track playback in a second MapFragment set to track
 * mode.
 */
package com.velvotec.s520watch.fragment;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.platform.WatchPlatform;
import com.velvotec.s520watch.platform.WatchState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The map screen (MapFragment as MainActivity hosts it) against the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
	private WatchPlatform platform;
	private MainActivity main;
	/**
	 * openTrackMap replaces this with a track-mode fragment, so the track cases work on the new
	 * one.
	 */
	private MapFragment map;

	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();
	}

	@Before
	public void signIn() throws Exception {
		platform = TestApp.reset();
		main = TestApp.signIn();
		map = (MapFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
		// The watch marker exists once the first device load has placed it, and every case builds
		// on that.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.deviceMarker != null;
			}
		});
	}

	/** Waits as the host runs: each step of the clock also draws a frame (views animate only when drawn). */
	private void waitFor(final Callable<Boolean> condition) throws Exception {
		// Same limit of 45 for each wait; each poll draws the whole window before it checks the
		// condition.
		TestApp.waitFor(45, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
				return condition.call();
			}
		});
	}

	private Callable<Boolean> toast(final int text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Only the newest toast counts; a matching toast that is followed by another no
				// longer matches.
				return map.getString(text).equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private Callable<Boolean> progress(final int text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// An exact match on the text, unlike a prefix test.
				return map.getString(text).equals(String.valueOf(map.progressText.getText()));
			}
		};
	}

	@Test
	public void firstLoginLocatesTheWatchAndTheNextPollShowsItsInfoWindow() throws Exception {
		WatchState w = platform.watch(WatchPlatform.WATCH_1);
		// Right after sign-in the marker sits at the watch's seeded position.
		assertEquals(new LatLng(w.lat, w.lng), map.deviceMarker.getPosition());
		waitFor(progress(R.string.tips_position_success));
		// Exactly one locate request, from the first login.
		assertEquals(1, platform.calls("SHX520SigleAddressQuery"));
		// The info window shows the watch's address, 85% in elec_window and the device's GPS time.
		View info = map.mapView.getInfoWindow();
		assertEquals(w.Address, ((TextView) info.findViewById(R.id.address_window)).getText().toString());
		assertEquals("85%", ((TextView) info.findViewById(R.id.elec_window)).getText().toString());
		assertEquals(ManbuConfig.CurDevice.getGpsTime(), ((TextView) info.findViewById(R.id.gps_window)).getText().toString());
	}

	@Test
	public void findTheWatch() throws Exception {
		// This tap sends SHX520FindDevice; the ringing toast shows the platform accepted it.
		map.modeButtonTwo.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "The watch is ringing".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(WatchPlatform.WATCH_1, platform.lastRequest("SHX520FindDevice").getString("Serialnumber"));

		synchronized (platform) {
			// The watch is taken offline under the platform's lock, so the same tap now gets the
			// offline toast.
			platform.watch(WatchPlatform.WATCH_1).online = false;
		}
		map.modeButtonTwo.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "The watch is offline".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void noCurrentDeviceBlocksFindAndLocate() throws Exception {
		// With no current device, both taps stop before any request; the last toast is the
		// no-device tip.
		ManbuConfig.CurDevice = null;
		map.modeButtonTwo.performClick();
		map.getView().findViewById(R.id.imageButton_location).performClick();
		assertEquals(map.getString(R.string.tips_no_device), ShadowToast.getTextOfLatestToast());
		assertEquals(0, platform.calls("SHX520FindDevice"));
	}

	@Test
	public void familyNumbersAreSavedAndReadBack() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// currentDevice is set once the details are loaded, and the number popup needs it.
				return map.currentDevice != null;
			}
		});
		// The composer item's view id is the mum drawable's id; it opens the popup prefilled with
		// ButtonNo2's value, stored in numberSlots[1].
		map.composerLayout.findViewById(R.drawable.mum).performClick();
		assertEquals("13800000002", map.numberEdit.getText().toString());
		map.numberEdit.setText("13900000009");
		map.numberSaveButton.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "13900000009".equals(map.numberSlots[1]);
			}
		});
		assertEquals("13900000009", platform.watch(WatchPlatform.WATCH_1).ButtonNo2);
		// ButtonNo1 keeps its value: saving one slot leaves the others as they were.
		assertEquals("13800000001", platform.watch(WatchPlatform.WATCH_1).ButtonNo1);
		// The listen item edits numberSlots[3], which is saved as ListenNo.
		map.composerLayout.findViewById(R.drawable.listen).performClick();
		map.numberEdit.setText("13900000010");
		map.numberSaveButton.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "13900000010".equals(map.numberSlots[3]);
			}
		});
		assertEquals("13900000010", platform.watch(WatchPlatform.WATCH_1).ListenNo);
		// A save closes the number popup.
		assertFalse(map.numberEditPopup.isShowing());
	}

	@Test
	public void deviceDetailsDrawTheFenceCircle() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// One circle appears once the device details have drawn the fence.
				return map.aMap.getCircles().size() == 1;
			}
		});
		WatchState w = platform.watch(WatchPlatform.WATCH_1);
		assertEquals(new LatLng(w.gfLat, w.gfLng), map.aMap.getCircles().get(0).getCenter());
		// Radius 500, compared as a double within 0.1.
		assertEquals(500, map.aMap.getCircles().get(0).getRadius(), 0.1);
		// The work mode from the details is kept in ManbuConfig.S520WORK_MODE.
		assertEquals(w.WorkMode, ManbuConfig.S520WORK_MODE);
	}

	/** Opens the device list from the title and picks the watch in that row. */
	private void pickWatch(final int row) throws Exception {
		main.findViewById(R.id.title_index).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the adapter holds that row.
				return map.deviceListView.getAdapter() != null && map.deviceListView.getAdapter().getCount() > row;
			}
		});
		// The row number is also passed as the id that reaches the click listener.
		map.deviceListView.performItemClick(null, row, row);
	}

	@Test
	public void deviceListSwitchesTheWatchAndLoadsMorePages() throws Exception {
		pickWatch(1);
		assertEquals(WatchPlatform.WATCH_2, ManbuConfig.CurDevice.getSerialnumber());
		assertEquals("Watch 2", map.deviceNameText.getText().toString());
		// scrolled to the list's end, a pull up loads the next page
		map.deviceListView.setSelection(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.deviceListView.getLastVisiblePosition() == 1;
			}
		});
		// A drag at x 10 from y 300 to y 0 on the refresh layout; obtain takes down time, event
		// time, action, x, y and meta state.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 0 }, { MotionEvent.ACTION_UP, 0 } }) {
			map.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The pull up asks for the next page, with PageIndex 2.
				return platform.lastRequest("GetDeviceList").getJSONObject("Opt").getInt("PageIndex") == 2;
			}
		});
		// After the second page the list still has two rows.
		assertEquals(2, map.deviceListView.getAdapter().getCount());

		// both watches are unbound elsewhere: back at the list's top, a pull down ends with an empty list
		synchronized (platform) {
			// Clearing the account's serials unbinds both watches on the platform side.
			platform.account(WatchPlatform.LOGIN_NAME).serials.clear();
		}
		map.deviceListView.setSelection(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.deviceListView.getFirstVisiblePosition() == 0;
			}
		});
		// The reverse drag, from y 0 to y 300, pulls down at the list's top.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			map.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.deviceListView.getTranslationY() == 0;// the list springs back: the refresh is over
			}
		});
		// The refresh replaced the rows with an empty list.
		assertEquals(0, map.deviceListView.getAdapter().getCount());
	}

	@Test
	public void locatingTheOfflineWatchFails() throws Exception {
		waitFor(progress(R.string.tips_position_success));// the first login's locate is over
		pickWatch(1);
		map.getView().findViewById(R.id.imageButton_location).performClick();
		// The locate of WATCH_2 ends with the fail tip.
		waitFor(progress(R.string.tips_position_fail));
		assertEquals(WatchPlatform.WATCH_2, platform.lastRequest("SHX520SigleAddressQuery").getString("Serialnumber"));
		// After a failure the located view is visible again and the radar tag is false, the idle
		// state a new locate starts from.
		assertEquals(View.VISIBLE, map.locatedView.getVisibility());
		assertEquals(false, map.locateButton.getTag(R.id.im_radar_scan));
	}

	@Test
	public void aLocateWithoutAnswerTimesOutAfterTwoMinutes() throws Exception {
		waitFor(progress(R.string.tips_position_success));
		map.getView().findViewById(R.id.imageButton_location).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The tag under im_radar_dian turns true while the locate waits for an answer.
				return Boolean.TRUE.equals(map.addressQueryIcon.getTag(R.id.im_radar_dian));
			}
		});
		// the watch never answers: two minutes pass (the start time is kept on the icon)
		map.locateButton.setTag(R.id.imageButton_location, (Long) map.locateButton.getTag(R.id.imageButton_location) - 120000L);
		// With the stored start moved 120000 ms back, idling the main looper for 120 s runs the
		// pending check, which finds two minutes gone.
		ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
		assertEquals(map.getString(R.string.tips_position_fail), String.valueOf(map.progressText.getText()));
		assertEquals(false, map.locateButton.getTag(R.id.im_radar_scan));
		assertEquals(View.VISIBLE, map.locatedView.getVisibility());
	}

	/** The map in track mode, hosted in MainActivity's container as the map itself is. */
	private void openTrackMap() throws Exception {
		// A fresh fragment whose model argument is MODE_TRACK replaces the map in the container,
		// and the map field now points at it.
		map = new MapFragment();
		Bundle args = new Bundle();
		args.putInt("model", MapFragment.MODE_TRACK);
		map.setArguments(args);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.activity_container, map).commit();
		// Runs the commit so the new fragment's view exists before it is used.
		ShadowLooper.idleMainLooper();
		TestApp.onTop(main);
		// The toggle brings up the playback popup that the track cases use.
		map.getView().findViewById(R.id.action_toggle).performClick();
	}

	@Test
	public void trackPlaysBackAsARedLine() throws Exception {
		synchronized (platform) {// the watch stood still: one position reported twice in a row
			List<WatchState.Point> track = platform.watch(WatchPlatform.WATCH_1).track;
			// The copy is one minute after the third-from-last point and goes in just before the
			// second-to-last; with 30 points it copies index 27 and lands at index 28.
			WatchState.Point p = track.get(track.size() - 3);
			track.add(track.size() - 2, new WatchState.Point(new Date(p.time.getTime() + 60000), p.lat, p.lng, 0));
		}
		openTrackMap();
		// An array so the listener can set it; the |= keeps it true once any camera move ends off
		// the main thread.
		final boolean[] offMainThread = { false };
		map.aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			public void onCameraChange(CameraPosition position) {
			}

			public void onCameraChangeFinish(CameraPosition position) {
				offMainThread[0] |= Looper.myLooper() != Looper.getMainLooper();
			}
		});
		// The end-time picker is confirmed with its preset value through the dialog's positive
		// button.
		map.playbackPopup.getContentView().findViewById(R.id.btn_select_end_time).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		map.playbackPopup.getContentView().findViewById(R.id.btn_query_track).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More than two points and an empty queue mean the playback has handled every
				// point.
				return map.pathPoints.size() > 2 && map.pathQueue.isEmpty();
			}
		});
		assertEquals(WatchPlatform.WATCH_1, platform.lastRequest("GetDeviceTraceDataStr").getString("Sreialnumber"));
		// The track line holds exactly the path points, and the marker ends on the last one.
		assertEquals(map.pathPoints, map.trackLine.getPoints());
		assertEquals(map.pathPoints.get(map.pathPoints.size() - 1), map.deviceMarker.getPosition());
		assertEquals(2, map.aMap.getMapScreenMarkers().size());// the watch and the start
		// Every camera move of the playback must end on the main looper.
		assertFalse("the playback moved the map off the main thread", offMainThread[0]);
	}

	@Test
	public void emptyTrackSaysNoData() throws Exception {
		synchronized (platform) {
			// With the track cleared, the query returns no points.
			platform.watch(WatchPlatform.WATCH_1).track.clear();
		}
		openTrackMap();
		map.playbackPopup.getContentView().findViewById(R.id.btn_query_track).performClick();
		// An empty result shows the no-data toast and leaves pathPoints empty.
		waitFor(toast(R.string.no_data_current_time));
		assertTrue(map.pathPoints.isEmpty());
	}
}
