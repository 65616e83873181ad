/*
 * Robolectric tests of the electronic fence screens in the main container: the list, the drawing
 * map and the settings form. They run against WatchPlatform, whose fences list for WATCH_1 is the
 * stored data. openList and shownList open the list from menu row 3 and wait until its rows match
 * the platform's fences. drawAndSave taps three points on the drawing map and saves, which opens
 * the settings form with its name popup showing. The tests check what gets saved, how rows answer
 * taps and swipes, that the drawing map stops its location updates and survives a rotation, and
 * the rules on fence count and names.
 */
package com.velvotec.s520watch.fragment;

import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.platform.WatchPlatform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ElectronicfenceFragmentTest {
	private WatchPlatform platform;
	/**
	 * The platform's own list, so tests can seed it before opening and read back what the app
	 * saved.
	 */
	private List<JSONObject> fences;
	private MainActivity main;

	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();// before the app reads "server.example"
	}

	@Before
	public void signIn() throws Exception {
		platform = TestApp.reset();
		fences = platform.watch(WatchPlatform.WATCH_1).fences;
		main = TestApp.signIn();
	}

	/** Opens the fence list from the main screen's menu and waits for the platform's fences. */
	private ListView openList() throws Exception {
		main.findViewById(R.id.more_window).performClick();
		((ListView) main.findViewById(R.id.listView_son)).performItemClick(null, 3, 3);
		return shownList();
	}

	private ListView shownList() throws Exception {
		// The fragment's view may not exist yet and the rows fill in after a request, so all three
		// are awaited; a child count equal to fences.size() means every stored fence has a row.
		TestApp.waitFor(10, () -> content() instanceof ElectronicfenceFragment && content().getView() != null
				&& ((ListView) content().getView().findViewById(R.id.geoList)).getChildCount() == fences.size());
		return (ListView) content().getView().findViewById(R.id.geoList);
	}

	private Fragment content() {
		return main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
	}

	private static AMap mapOf(Fragment fragment) {
		// The map view is the first child of fr_map_layout.
		return ((MapView) ((ViewGroup) fragment.getView().findViewById(R.id.fr_map_layout)).getChildAt(0)).getMap();
	}

	/** Add button, three taps on the map, save: returns the settings screen that opens. */
	private ElectronicfenceSettingFragment drawAndSave() throws Exception {
		// The title bar's right button opens the drawing map.
		main.findViewById(R.id.btn_right_function).performClick();
		// The map is tapped only once its user field is set.
		TestApp.waitFor(10, () -> content() instanceof ElectronicfenceMapFragment
				&& ((ElectronicfenceMapFragment) content()).user != null);
		ElectronicfenceMapFragment draw = (ElectronicfenceMapFragment) content();
		AMap map = mapOf(draw);
		map.performMapClick(new LatLng(22.54, 114.05));
		map.performMapClick(new LatLng(22.55, 114.05));
		map.performMapClick(new LatLng(22.55, 114.06));
		// Each tap adds one point.
		assertEquals(3, draw.points.size());
		draw.getView().findViewById(R.id.fr_locus_save).performClick();
		TestApp.waitFor(5, () -> content() instanceof ElectronicfenceSettingFragment
				&& ((ElectronicfenceSettingFragment) content()).popupWindow.isShowing());
		return (ElectronicfenceSettingFragment) content();
	}

	@Test
	public void fenceIsDrawnSavedListedOpenedAndDeleted() throws Exception {
		openList();
		// With one stored fence, the add button shows.
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_right_function).getVisibility());

		ElectronicfenceSettingFragment setting = drawAndSave();
		// the draw map asked the watch for its position; the platform answers "0", sent
		TestApp.waitFor(5, () -> ShadowToast.showedToast(main.getString(R.string.tip_request_sent_ok)));
		View popup = setting.popupWindow.getContentView();
		((EditText) popup.findViewById(R.id.k_fence_name)).setText("School");
		// Confirms the typed name; switchType1 then gives Type 1, and btn_add sends the fence and
		// goes back to the list.
		popup.findViewById(R.id.btn_confirm).performClick();
		setting.getView().findViewById(R.id.switchType1).performClick();
		setting.getView().findViewById(R.id.btn_add).performClick();
		ListView list = shownList();
		assertEquals(2, fences.size());
		JSONObject saved = fences.get(1);
		assertEquals("School", saved.getString("Name"));
		assertEquals(1, saved.getInt("Type"));
		// Points are stored as lat,lng pairs in tap order, each ending with a semicolon.
		assertEquals("22.54,114.05;22.55,114.05;22.55,114.06;", saved.getString("Geography"));
		// Row 1 is the new fence, after the seeded "Home" in row 0.
		View row = list.getChildAt(1);
		assertEquals("School", ((TextView) row.findViewById(R.id.listview_geography_item_nameText)).getText().toString());
		// A fence of Type 1 shows the geography_state_2 text.
		assertEquals(main.getString(R.string.geography_state_2),
				((TextView) row.findViewById(R.id.listview_geography_item_typeText)).getText().toString());

		// a tap on a row opens the fence read-only on the map; back returns to the list
		TestApp.drag(row, 100, 100);
		TestApp.waitFor(5, () -> content() instanceof ElectronicfenceMapFragment);
		Fragment shown = content();
		// The fence shows as one polygon, and the save button is hidden, so the fence cannot be
		// edited here.
		assertEquals(1, mapOf(shown).getPolygons().size());
		assertEquals(View.GONE, shown.getView().findViewById(R.id.fr_locus_save).getVisibility());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ListView back = shownList();

		// a swipe to the left shows the row's delete holder, without opening the fence; its tap deletes it
		View slid = back.getChildAt(1), holder = slid.findViewById(R.id.holder);
		// A drag from three quarters to a quarter of the width leaves the row scrolled by exactly
		// the holder's width, showing the holder.
		TestApp.drag(slid, back.getWidth() * 0.75f, back.getWidth() * 0.25f);
		assertEquals(holder.getWidth(), slid.getScrollX());
		assertTrue(content() instanceof ElectronicfenceFragment);
		// A tap in the holder's middle deletes the fence.
		TestApp.drag(holder, holder.getWidth() / 2f, holder.getWidth() / 2f);
		// Both the platform's list and the list's adapter must drop to one entry.
		TestApp.waitFor(5, () -> fences.size() == 1 && back.getCount() == 1);
		assertEquals("Home", fences.get(0).getString("Name"));
		assertEquals(main.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheDrawingMapStopsItsLocationUpdates() throws Exception {
		openList();
		LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		main.findViewById(R.id.btn_right_function).performClick();
		TestApp.waitFor(10, () -> content() instanceof ElectronicfenceMapFragment);
		// The drawing map registers one network-provider listener, and going back must remove it.
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shownList();
		assertEquals(0, shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
	}

	@Test
	public void turningThePhoneBeforeTheDrawingMapsFirstPollAnswersIsNoCrash() throws Exception {
		openList();
		// Any later change to CurDevice means the map's poll was answered.
		Object before = ManbuConfig.CurDevice;
		Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] crash = new Throwable[1];
		// Uncaught exceptions on other threads are recorded in crash instead of going to the usual
		// handler; finally restores that handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			synchronized (platform) {// the platform answers the map's first poll only after the phone was turned
				main.findViewById(R.id.btn_right_function).performClick();
				ShadowLooper.idleMainLooper();
				assertTrue(content() instanceof ElectronicfenceMapFragment);
				main.recreate();// the old map is detached
				ShadowLooper.idleMainLooper();
			}
			TestApp.waitFor(10, () -> ManbuConfig.CurDevice != before);// the poll's answer came
			// Gives any work posted after the reply time to run, and to fail, before the check.
			Thread.sleep(500);
			ShadowLooper.idleMainLooper();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		}
		assertEquals(null, crash[0]);
	}

	@Test
	public void threeFencesHideTheAddButton() throws Exception {
		// Two copies of the seeded fence with new ids make three, the count at which the add
		// button is hidden.
		fences.add(new JSONObject(fences.get(0).toString()).put("_id", "2"));
		fences.add(new JSONObject(fences.get(0).toString()).put("_id", "3"));
		openList();
		assertEquals(View.GONE, main.findViewById(R.id.btn_right_function).getVisibility());
	}

	@Test
	public void unnamedFenceIsRefused() throws Exception {
		openList();
		ElectronicfenceSettingFragment setting = drawAndSave();
		Button name = (Button) setting.getView().findViewById(R.id.btn_fence_name);
		String before = name.getText().toString();
		// Confirms with the name field left empty.
		setting.popupWindow.getContentView().findViewById(R.id.btn_confirm).performClick();
		assertEquals(main.getString(R.string.errorNFName), ShadowToast.getTextOfLatestToast());
		assertTrue(setting.popupWindow.isShowing());
		// The name button keeps its old text, and no save request reaches the platform.
		assertEquals(before, name.getText().toString());
		assertFalse(platform.calls("SaveOrUpdateGeography") > 0);
	}
}
