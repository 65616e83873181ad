/*
 * Drives the history route screen: setup signs in, marks the main screen as the top task, opens
 * the screen from row 4 of the main menu, and opens its time popup from the header button. query
 * types a period only when given one, taps query, and waits for the progress dialog to close. One
 * case queries the popup's default period and follows the playback to its end, checking the
 * progress, the marker, the polyline and the markers on the map. The other shows that a period
 * with no points and a reversed period both end in the no-data toast, with no playback panel and
 * no path points.
 */
package com.velvotec.s520watch.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.platform.WatchPlatform;
import com.velvotec.s520watch.platform.WatchState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryRouteFragmentTest {
	private WatchPlatform platform;
	private HistoryRouteFragment route;
	/**
	 * Taken from the popup shown in setup; the empty-period case fetches it again after reopening
	 * the popup.
	 */
	private View popup;

	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();// before the app reads "server.example"
	}

	/** Opens the history route from the main screen's menu and its time popup from the header button. */
	@Before
	public void openPopup() throws Exception {
		platform = TestApp.reset();
		MainActivity main = TestApp.signIn();
		TestApp.waitFor(30, () -> ManbuConfig.CurDevice != null);
		// Robolectric keeps no task stack: the one the device would report, the main screen on top
		TestApp.onTop(main);
		main.findViewById(R.id.more_window).performClick();
		((ListView) main.findViewById(R.id.listView_son)).performItemClick(null, 4, 4);
		TestApp.waitFor(2, () -> main.getSupportFragmentManager().findFragmentById(R.id.activity_container) instanceof HistoryRouteFragment);
		route = (HistoryRouteFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
		// The header button opens the time popup, whose fields start with the default period the
		// first case reads.
		route.getView().findViewById(R.id.head_btn_more).performClick();
		popup = route.popupWindow.getContentView();
	}

	/**
	 * With start null the popup's preset times are kept and end is ignored.
	 */
	private void query(String start, String end) throws Exception {
		if (start != null) {
			((EditText) popup.findViewById(R.id.edit_start_time)).setText(start);
			((EditText) popup.findViewById(R.id.edit_end_time)).setText(end);
		}
		popup.findViewById(R.id.button_query).performClick();
		// The dialog closing marks the query's end, whether points came back or not.
		TestApp.waitFor(10, () -> !route.progressDialog.isShowing());
	}

	@Test
	public void playsTheTrackOfTheDefaultPeriodToItsEnd() throws Exception {
		synchronized (platform) {// the watch stood still: one position reported twice in a row
			List<WatchState.Point> track = platform.watch(WatchPlatform.WATCH_1).track;
			// The copy is one minute after the third-from-last point and goes in just before the
			// second-to-last, so one position appears twice in a row; with 30 points it copies
			// index 27 and lands at index 28.
			WatchState.Point p = track.get(track.size() - 3);
			track.add(track.size() - 2, new WatchState.Point(new Date(p.time.getTime() + 60000), p.lat, p.lng, 0));
		}
		// The default end time is the current device's last GPS time, which the query must send
		// unchanged.
		String end = ManbuConfig.CurDevice.getGpsTime();
		assertEquals(end, ((EditText) popup.findViewById(R.id.edit_end_time)).getText().toString());
		((SeekBar) route.getView().findViewById(R.id.speek_seekbar)).setProgress(100);
		query(null, null);
		JSONObject asked = platform.lastRequest("GetDeviceTraceDataStr");
		// The trace request names the signed-in watch under the key Sreialnumber.
		assertEquals(WatchPlatform.WATCH_1, asked.getString("Sreialnumber"));
		assertEquals(end, asked.getString("EndTime"));
		int points = route.pathPoints.size();
		// More than 20 points, so the playback runs through many steps.
		assertTrue(points > 20);
		View panel = route.getView().findViewById(R.id.playback_panel);
		assertEquals(View.VISIBLE, panel.getVisibility());

		// pointIndex reaching the point count and the panel hiding together mark the playback's
		// end.
		TestApp.waitFor(30, () -> route.pointIndex == points && panel.getVisibility() == View.GONE);
		assertEquals(100, ((ProgressBar) route.getView().findViewById(R.id.progressBar)).getProgress());
		assertTrue(((TextView) route.getView().findViewById(R.id.percentage)).getText().toString().endsWith("100%"));
		AMap map = route.aMap;
		// At the end the watch marker sits on the last path point.
		assertEquals(route.pathPoints.get(points - 1), route.deviceMarker.getPosition());
		assertEquals(1, map.getPolylines().size());
		// A single polyline carries exactly the points drawn during the playback.
		assertEquals(route.drawnPoints, map.getPolylines().get(0).getPoints());
		assertEquals(2, map.getMapScreenMarkers().size());// the watch and the start
		assertEquals(View.GONE, route.getView().findViewById(R.id.bottom_layout).getVisibility());
	}

	@Test
	public void emptyOrReversedPeriodShowsNoDataAndNoPlayback() throws Exception {
		String noData = route.getString(R.string.map_no_data);
		// A period long before the track: the query returns no points.
		query("2000-01-01 08:00", "2000-01-01 09:00");
		assertEquals(noData, ShadowToast.getTextOfLatestToast());
		// Cleared so the next check sees only the toast from the second query.
		ShadowToast.reset();
		route.getView().findViewById(R.id.head_btn_more).performClick();
		popup = route.popupWindow.getContentView();
		EditText start = (EditText) popup.findViewById(R.id.edit_start_time);
		EditText end = (EditText) popup.findViewById(R.id.edit_end_time);
		// The popup's own default times, swapped, make a reversed period.
		query(end.getText().toString(), start.getText().toString());
		assertEquals(noData, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, route.getView().findViewById(R.id.playback_panel).getVisibility());
		// Neither query left path points or a visible playback panel.
		assertEquals(0, route.pathPoints.size());
	}
}
