/*
 * Tests of the attendance list, opened as item 1 of the main menu. Each test clears the attendance
 * records that the platform keeps for WATCH_1 and adds its own with attend before opening the
 * screen. open waits for the first SHX520SearchCOW call and for the groups to be expanded. Records
 * are shown grouped by day in an expandable list. Pulling the list down requests them again, and
 * the tests check grouping, the empty view, the spring-back of a cancelled drag and a failed
 * refresh.
 */
package com.velvotec.s520watch.fragment;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.platform.WatchPlatform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SchoolCheckFragmentTest {
	private WatchPlatform platform;
	private List<JSONObject> cows;
	private MainActivity main;

	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();// before the app reads "server.example"
	}

	@Before
	public void signIn() throws Exception {
		platform = TestApp.reset();
		// The platform's own list for the watch is changed in place, so records added later appear
		// in its next answer.
		cows = platform.watch(WatchPlatform.WATCH_1).cows;
		cows.clear();
		main = TestApp.signIn();
	}

	/** An attendance record of this month's day (type 0 enters, 1 leaves), as the watch reports it. */
	private void attend(int day, int hour, int type, String state) throws Exception {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 30);
		// The add is done while holding the platform's monitor, so it does not interleave with
		// other code synchronized on it. The _id is numbered by list size (cow0, cow1, …). The
		// time falls on the given day and hour at minute 30.
		synchronized (platform) {
			cows.add(new JSONObject().put("_id", "cow" + cows.size()).put("Type", type).put("State", state)
					.put("Ty", type == 0 ? "进入" : "离开")
					.put("Time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime())));
		}
	}

	/** Opens the attendance list from the main screen's menu and waits for its first load. */
	private SchoolCheckFragment open() throws Exception {
		main.findViewById(R.id.more_window).performClick();
		((ListView) main.findViewById(R.id.listView_son)).performItemClick(null, 1, 1);
		TestApp.waitFor(10, () -> content() instanceof SchoolCheckFragment && platform.calls("SHX520SearchCOW") == 1);
		// The list counts as ready once needsExpand is cleared.
		TestApp.waitFor(2, () -> !((SchoolCheckFragment) content()).needsExpand);
		return (SchoolCheckFragment) content();
	}

	private Fragment content() {
		return main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
	}

	private static String child(SchoolCheckFragment f, int group, int child) {
		// Each child of the adapter is a map, and its "content" entry is the line shown.
		return ((Map<?, ?>) f.adapter.getChild(group, child)).get("content").toString();
	}

	/** A finger pulls the list down from its top, which asks for the records again. */
	private static void pull(SchoolCheckFragment list) {
		// All three events share one time. The finger moves from y 10 to y 600, a 590-pixel pull
		// that starts near the top.
		long t = SystemClock.uptimeMillis();
		list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@Test
	public void recordsAreGroupedByDayAndAPullAddsTheNewOnes() throws Exception {
		attend(1, 7, 0, "正常");
		attend(3, 7, 0, "正常");
		final SchoolCheckFragment list = open();
		JSONObject opt = platform.lastRequest("SHX520SearchCOW").getJSONObject("opt");// this month, as the calendar names it
		assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, opt.getInt("Month"));
		// The year is expected in the DeptId field.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), opt.getInt("DeptId"));
		assertEquals(2, list.adapter.getGroupCount()); // no record the day before the newest
		assertTrue(list.adapter.getGroup(0).toString().startsWith("Today"));
		assertTrue(list.adapter.getGroup(1).toString().startsWith("Earlier"));
		assertEquals(1, list.adapter.getChildrenCount(1));
		// The line joins the watch's name, the record's hour and minute, its State and its Ty
		// value.
		assertEquals("Watch 1在07时30分正常进入学校", child(list, 1, 0));
		assertEquals(View.GONE, list.emptyView.getVisibility());

		// A late entry and a leave on day 2, and a leave on day 3, are added before the pull.
		attend(2, 7, 0, "迟到");
		attend(2, 16, 1, "正常");
		attend(3, 16, 1, "正常");
		pull(list);
		// After the second search, days 3, 2 and 1 each form a group, holding 2, 2 and 1 records.
		TestApp.waitFor(10, () -> platform.calls("SHX520SearchCOW") == 2 && list.adapter.getGroupCount() == 3);
		assertTrue(list.adapter.getGroup(1).toString().startsWith("Yesterday"));
		assertEquals(2, list.adapter.getChildrenCount(0));
		assertEquals(2, list.adapter.getChildrenCount(1));
		assertEquals(1, list.adapter.getChildrenCount(2));
		// Within a day the 16:30 leave comes before the 07:30 entry.
		assertEquals("Watch 1在16时30分正常离开学校", child(list, 1, 0));
		assertEquals("Watch 1在07时30分迟到进入学校", child(list, 1, 1));
		// Once the refresh ends, the list must be back in its resting position.
		assertEquals(0f, list.listView.getTranslationY(), 0f);
	}

	@Test
	public void anEmptyMonthShowsTheEmptyView() throws Exception {
		SchoolCheckFragment list = open();
		assertEquals(0, list.adapter.getGroupCount());
		assertEquals(View.VISIBLE, list.emptyView.getVisibility());
	}

	@Test
	public void aDragTakenAwayFromTheListSpringsBack() throws Exception {
		SchoolCheckFragment list = open();
		// The bar is the title's parent, and the root that receives the touches is the bar's
		// parent.
		View bar = (View) list.getView().findViewById(R.id.simple_topbar_title).getParent();
		ViewGroup root = (ViewGroup) bar.getParent();
		int top = bar.getTop();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 210, 0));
		// A 200-pixel move lowers the bar by 100 pixels, half the finger's travel.
		assertEquals(top + 100, bar.getTop());
		// the system takes the gesture (the notification shade, say): the list gets a cancel, not an up
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_CANCEL, 100, 210, 0));
		// Half a second of idling lets the spring-back run to its end.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(top, bar.getTop());
	}

	@Test
	public void aPullThatFailsEndsTheRefresh() throws Exception {
		final SchoolCheckFragment list = open();
		// With the watch removed, the next search fails.
		platform.remove(WatchPlatform.WATCH_1); // the records can no longer be had
		pull(list);
		// The pull moves the list down at once, before the request is answered.
		assertTrue(list.listView.getTranslationY() > 0f);
		TestApp.waitFor(10, () -> platform.calls("SHX520SearchCOW") == 2);
		// After the failed search the list must return to zero translation.
		TestApp.waitFor(2, () -> list.listView.getTranslationY() == 0f);
	}
}
