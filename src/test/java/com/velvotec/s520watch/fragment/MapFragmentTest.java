package com.velvotec.s520watch.fragment;

import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The map screen (MapFragment as MainActivity hosts it) against the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
	private WatchPlatform platform;
	private MainActivity main;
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
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.deviceMarker != null;
			}
		});
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		TestApp.waitFor(45, condition);
	}

	private Callable<Boolean> toast(final int text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return map.getString(text).equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private Callable<Boolean> progress(final int text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return map.getString(text).equals(String.valueOf(map.progressText.getText()));
			}
		};
	}

	@Test
	public void firstLoginLocatesTheWatchAndTheNextPollShowsItsInfoWindow() throws Exception {
		WatchState w = platform.watch(WatchPlatform.WATCH_1);
		assertEquals(new LatLng(w.lat, w.lng), map.deviceMarker.getPosition());
		waitFor(progress(R.string.tips_position_success));
		assertEquals(1, platform.calls("SHX520SigleAddressQuery"));
		View info = map.mapView.getInfoWindow();
		assertEquals(w.Address, ((TextView) info.findViewById(R.id.address_window)).getText().toString());
		assertEquals("85%", ((TextView) info.findViewById(R.id.elec_window)).getText().toString());
		assertEquals(ManbuConfig.CurDevice.getGpsTime(), ((TextView) info.findViewById(R.id.gps_window)).getText().toString());
	}

	@Test
	public void findTheWatch() throws Exception {
		map.modeButtonTwo.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "0".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(WatchPlatform.WATCH_1, platform.lastRequest("SHX520FindDevice").getString("Serialnumber"));
	}

	@Test
	public void noCurrentDeviceBlocksFindAndLocate() throws Exception {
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
				return map.currentDevice != null;
			}
		});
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
		assertEquals("13800000001", platform.watch(WatchPlatform.WATCH_1).ButtonNo1);
		map.composerLayout.findViewById(R.drawable.listen).performClick();
		map.numberEdit.setText("13900000010");
		map.numberSaveButton.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "13900000010".equals(map.numberSlots[3]);
			}
		});
		assertEquals("13900000010", platform.watch(WatchPlatform.WATCH_1).ListenNo);
		assertFalse(map.numberEditPopup.isShowing());
	}

	@Test
	public void deviceDetailsDrawTheFenceCircle() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.aMap.getCircles().size() == 1;
			}
		});
		WatchState w = platform.watch(WatchPlatform.WATCH_1);
		assertEquals(new LatLng(w.gfLat, w.gfLng), map.aMap.getCircles().get(0).getCenter());
		assertEquals(500, map.aMap.getCircles().get(0).getRadius(), 0.1);
		assertEquals(w.WorkMode, ManbuConfig.S520WORK_MODE);
	}
}
