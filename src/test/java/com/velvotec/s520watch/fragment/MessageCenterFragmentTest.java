/*
 * Robolectric tests of the message center list and the conversation screen it opens, run against
 * the fake watch platform. Each test resets the platform, signs in, writes message rows straight
 * into the app's message table through ObjectDao, opens the center from the main menu and checks
 * the list rows, the conversation screen or the stored rows. Stored rows are counted by type, read
 * state or send state. Loading, marking read and uploading finish later, so checks poll through
 * TestApp.waitFor instead of asserting at once. The helpers read the main and center fields, so
 * showCenter must run before listView, rowText or swipeAndDelete.
 */
package com.velvotec.s520watch.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.activity.PopMessageActivity;
import com.velvotec.s520watch.entity.MG_UserMsgM;
import com.velvotec.s520watch.net.DbHelper;
import com.velvotec.s520watch.net.ObjectDao;
import com.velvotec.s520watch.platform.WatchPlatform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterFragmentTest {
	/**
	 * Every stored row is from and to this watch, and an upload is expected to name it as its
	 * recipient.
	 */
	private static final String WATCH = WatchPlatform.WATCH_1;
	private WatchPlatform platform;
	private MainActivity main;
	private MessageCenterFragment center;

	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();// before the app reads "server.example"
	}

	@Before
	public void setUp() throws Exception {
		// The platform from the reset is kept so tests can read the calls and request bodies it
		// recorded.
		platform = TestApp.reset();
		main = TestApp.signIn();
	}

	@Test
	public void centerListsKindsWithNewestMessageAndUnreadCount() throws Exception {
		// With the unread row added below, the warnings kind holds 100 unread rows, which is more
		// than 99, so its badge is expected to read "99+".
		for (int i = 0; i < 99; i++) {
			store(row(2, "", "fell down", 0, 0, 300));
		}
		// The read location row and the unread empty-Desc row are both type 0 but are expected in
		// separate rows. The empty-Desc row shows its title, "title", as its name.
		store(row(2, "", "left school", 0, 0, 200), row(0, "[SHX520_004_Location]", "at home", 1, 0, 100),
				row(0, "", "hello", 0, 0, 50));
		// Waits until the adapter and the visible list both hold three rows.
		openCenter(3);
		// the badge is capped at 99+; a kind with only read messages shows its newest without badge
		assertEquals(Arrays.asList("title|hello|1", "Warnings|left school|99+", "Location|at home|0"),
				Arrays.asList(rowText(0), rowText(1), rowText(2)));

		store(row(0, "[SHX520_0083_Temperature]", "36.5", 0, 0, 10));// a push: the host's event reloads
		main.sendAction(MainActivity.ACTION_POP_MESSAGES, null);
		// A fourth row is expected for the new Temperature kind, with one unread message.
		waitRows(4);
		assertEquals("Temperature|36.5|1", rowText(3));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void openingKindShowsItAndMarksItRead() throws Exception {
		// Two warnings and one temperature row give two kinds. The first row opened below is the
		// warnings kind.
		store(row(2, "", "fell down", 0, 0, 300), row(2, "", "left school", 0, 0, 200),
				row(0, "[SHX520_0083_Temperature]", "36.5", 0, 0, 100));
		openCenter(2);
		PopMessageActivity pop = openRow(0);
		ListView list = (ListView) pop.findViewById(R.id.pop_message_listview);
		// Only item rows are counted, so header and footer views are subtracted. Both warnings are
		// expected.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("Warnings", ((TextView) pop.findViewById(R.id.pop_message_title)).getText().toString());
		ViewGroup content = (ViewGroup) list.getChildAt(0).findViewById(R.id.popmessage_listview_item_context);
		assertEquals(32f, ((TextView) content.getChildAt(0)).getTextSize(), 0f);// 16sp at 2 pixels a dp
		// Rows are marked read after the screen opens, so this polls until no type-2 row is
		// unread.
		TestApp.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return unread(2) == 0;
			}
		});
		// The temperature kind was not opened, so its single row must still be unread.
		assertEquals(1, unread(0));
	}

	@Test
	public void notificationForAnotherWatchFinishesWithoutMarkingItRead() throws Exception {
		// A warning that is both from and to WATCH_2, not the signed-in watch used by the other
		// rows.
		MG_UserMsgM other = row(2, "", "alarm", 0, 0, 100);
		other.setFrom(WatchPlatform.WATCH_2);
		other.setTo(WatchPlatform.WATCH_2);
		store(other);
		// Builds the intent a notification tap would send: the message itself under
		// "NotificationBarPopMessage" and its type under "type".
		Intent tap = new Intent(main, PopMessageActivity.class).putExtra("NotificationBarPopMessage", other)
				.putExtra("type", Integer.valueOf(2));
		PopMessageActivity pop = (PopMessageActivity) TestApp.launch(tap);// marks read in onCreate, if at all
		// The screen is expected to close itself for the other watch's message, leaving that
		// warning unread.
		assertTrue(pop.isFinishing());
		assertEquals(1, unread(2));
	}

	@Test
	public void rowDeleteRemovesItsKindAndTitleBarDeletesAll() throws Exception {
		// One row for each of types 1 and 2, plus a type-0 voice row, gives three kinds in the
		// list.
		store(row(1, "", "label", 0, 0, 300), row(2, "", "alarm", 0, 0, 200),
				row(0, "[SHX520_434B_Voice]", "v.amr", 0, 0, 100));
		openCenter(3);
		// Deleting the second row removes only the type-2 rows, as the counts below show.
		swipeAndDelete(1);
		waitRows(2);
		assertEquals(Arrays.asList(1, 0, 1), Arrays.asList(stored(1), stored(2), stored(0)));
		swipeAndDelete(1);// the recycled row now holds voice
		waitRows(1);
		// After the second delete the voice row is gone, and only the type-1 label row is left.
		assertEquals(Arrays.asList(1, 0), Arrays.asList(stored(1), stored(0)));

		// The title bar's button asks for confirmation first. Its positive button deletes every
		// kind.
		center.getView().findViewById(R.id.imageButton_setting).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitRows(0);
		// The query has no where clause, so this counts every row left in the table.
		assertEquals(0, dao().query(MG_UserMsgM.class, false, null, null, null, null, null, null, null).size());
	}

	@Test
	public void aRowScrolledIntoViewDeletesItsOwnKind() throws Exception {
		// Eight rows of distinct kinds (three plain types and five type-0 Desc values) give eight
		// list rows.
		store(row(0, "", "hello", 0, 0, 800), row(1, "", "label", 0, 0, 700), row(2, "", "alarm", 0, 0, 600),
				row(0, "[SHX520_004_Location]", "at home", 0, 0, 500), row(0, "[SHX520_0081_StepData]", "2000", 0, 0, 400),
				row(0, "[SHX520_0083_Temperature]", "36.5", 0, 0, 300), row(0, "[SHX520_0084_Cow]", "in", 0, 0, 200),
				row(0, "[SHX520_434B_Voice]", "v.amr", 0, 0, 100));
		showCenter();
		// Only the adapter count is awaited, because not all eight rows fit on the screen as child
		// views.
		TestApp.waitFor(10, () -> listView().getAdapter() != null && listView().getAdapter().getCount() == 8);
		ListView list = listView();
		assertTrue(list.getChildCount() < 8); // longer than the screen
		// Scrolls the last kind into view. Idling the main looper lays the list out again before
		// its children are read.
		list.setSelection(7);
		ShadowLooper.idleMainLooper();
		// Child indexes count only visible views, so the last visible child is the row at position
		// 7.
		int last = list.getChildCount() - 1;
		assertEquals("v.amr", text(list.getChildAt(last), R.id.messagecenter_item_lastMessage));
		// The deleted row is a reused view, so only the voice rows must go and the Cow row must
		// stay.
		swipeAndDelete(last);
		TestApp.waitFor(10, () -> listView().getAdapter().getCount() == 7);
		assertEquals(0, count("S520WATCH_Desc=?", "[SHX520_434B_Voice]"));
		assertEquals(1, count("S520WATCH_Desc=?", "[SHX520_0084_Cow]"));
	}

	@Test
	public void aRecreatedViewShowsTheList() throws Exception {
		store(row(2, "", "alarm", 0, 0, 100));
		openCenter(1);
		// Detaching destroys the fragment's view and attaching builds it again, so the list must
		// be filled again in the new view.
		main.getSupportFragmentManager().beginTransaction().detach(center).commit();
		ShadowLooper.idleMainLooper();
		main.getSupportFragmentManager().beginTransaction().attach(center).commit(); // its view is built again
		waitRows(1);
		assertEquals("Warnings|alarm|1", rowText(0));
	}

	@Test
	public void queuedMessageIsUploadedThenKeptAsSent() throws Exception {
		// Both rows are read. The first has send state 0 and the second has send state 1, and only
		// the second is expected to be uploaded once.
		store(row(0, "", "hello", 1, 0, 300), row(0, "", "see you at five", 1, 1, 100));
		openCenter(1);
		openRow(0);
		TestApp.waitFor(15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Passes when the platform has had exactly one upload call and exactly one row is
				// stored with send state 3.
				return platform.calls("PushMessage.ashx") == 1 && sent(3) == 1;
			}
		});
		// The upload's body is expected to carry the queued row's text as Context and the watch as
		// To.
		JSONObject upload = platform.lastRequest("PushMessage.ashx");
		assertEquals("see you at five", upload.getString("Context"));
		assertEquals(WATCH, upload.getString("To"));
		TestApp.waitFor(5, () -> !uploading());// the upload's thread ends with it
	}

	@Test
	public void aConversationOpenedAgainShowsTheNewKind() throws Exception {
		// Kept so the same warning can later be sent as a notification's message.
		MG_UserMsgM warning = row(2, "", "fell down", 0, 0, 300);
		store(warning, row(0, "[SHX520_0083_Temperature]", "36.5", 0, 0, 100));
		openCenter(2);
		TestApp.drag(listView().getChildAt(0), 100, 100);
		// Builds the conversation from the intent the first tap started, and takes it through
		// setup.
		ActivityController<PopMessageActivity> pop = Robolectric.buildActivity(PopMessageActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		String first = shown(pop.get());
		// singleTask: the open screen takes the next tap in the center, then a notification's
		TestApp.drag(listView().getChildAt(1), 100, 100);
		// The second tap's intent goes to the open screen as a new intent, not to a new activity.
		pop.newIntent(shadowOf(main).getNextStartedActivity());
		ShadowLooper.idleMainLooper();
		String second = shown(pop.get());
		// A notification for the warning reaches the same screen, which must switch back to the
		// warnings.
		pop.newIntent(new Intent(main, PopMessageActivity.class).putExtra("NotificationBarPopMessage", warning)
				.putExtra("type", Integer.valueOf(2)));
		ShadowLooper.idleMainLooper();
		// Each entry is the title followed by the last text view of each shown row.
		assertEquals(Arrays.asList("Warnings|'fell down'", "Temperature|'36.5'", "Warnings|'fell down'"),
				Arrays.asList(first, second, shown(pop.get())));
		// Finishes the controller's lifecycle, since this test built the activity itself.
		pop.pause().stop().destroy();
	}

	@Test
	public void anUploadKeepsItsMessageWhenTheScreenTurnsToAnotherKind() throws Exception {
		// A queued plain message (send state 1) and a read warning. The screen first opens the
		// plain message's kind and then turns to the warnings.
		store(row(0, "", "see you at five", 1, 1, 100), row(2, "", "fell down", 1, 0, 300));
		openCenter(2);
		ActivityController<PopMessageActivity> pop;
		synchronized (platform) {// the platform takes the upload only once the screen shows the warnings
			TestApp.drag(listView().getChildAt(0), 100, 100);
			pop = Robolectric.buildActivity(PopMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
			TestApp.drag(listView().getChildAt(1), 100, 100);
			pop.newIntent(shadowOf(main).getNextStartedActivity());
			ShadowLooper.idleMainLooper();
		}
		// Once the monitor is released, the upload can finish and set the row's state to 3.
		TestApp.waitFor(15, () -> sent(3) == 1);
		// The sent row must keep its own text and recipient even though the screen now shows the
		// warnings.
		assertEquals(1, count("S520WATCH_SendState=3 and S520WATCH_Context=? and S520WATCH_To=?", "see you at five", WATCH));
		pop.pause().stop().destroy();
	}

	// ---- helpers ----

	private static MG_UserMsgM row(int type, String desc, String text, int read, int sendState, long ageSeconds) {
		MG_UserMsgM m = new MG_UserMsgM();
		m.set_id(UUID.randomUUID().toString());
		m.setFrom(WATCH);
		m.setTo(WATCH);
		m.setMsgType(type);
		m.setDesc(desc);
		m.setTitle("title");
		m.setContext(text);
		m.setIsRead(read);
		m.setSendState(sendState);
		m.setCreateTime(new Date(System.currentTimeMillis() - ageSeconds * 1000));
		m.setIIsSender(true);
		m.setUserId(WatchPlatform.LOGIN_NAME);
		return m;
	}

	/** Whether a conversation row's upload thread is still alive. */
	private static boolean uploading() {
		// Scans every live thread for a class whose name ends in "$SendMessageThread", which is an
		// inner class by that name.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("$SendMessageThread") && t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	/** Stores rows as the push service does. */
	private void store(MG_UserMsgM... rows) {
		dao().insertAll(new ArrayList<MG_UserMsgM>(Arrays.asList(rows)));
	}

	private ObjectDao dao() {
		// A new DAO on each call, opened with DbHelper's database name, version and message table.
		return new ObjectDao(main, DbHelper.databaseName, null, DbHelper.databaseVersion, DbHelper.USER_MSG_M);
	}

	private int count(String where, String... args) {
		// Filters with only a where clause and its arguments. The result is the number of matching
		// rows.
		return dao().query(MG_UserMsgM.class, false, null, where, args, null, null, null, null).size();
	}

	private int unread(int type) {
		return count("S520WATCH_MsgType=? and S520WATCH_IsRead=0", String.valueOf(type));
	}

	private int stored(int type) {
		return count("S520WATCH_MsgType=?", String.valueOf(type));
	}

	private int sent(int state) {
		return count("S520WATCH_SendState=?", String.valueOf(state));
	}

	/** Opens the message center from the main screen's menu and waits for its rows. */
	private void openCenter(int rows) throws Exception {
		showCenter();
		waitRows(rows);
	}

	/** Opens the message center from the main screen's menu. */
	private void showCenter() throws Exception {
		// The more button opens the menu list, and item 5 of that list opens the message center.
		main.findViewById(R.id.more_window).performClick();
		ListView menu = (ListView) main.findViewById(R.id.listView_son);
		menu.performItemClick(null, 5, 5);
		TestApp.waitFor(5, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Looked up again on each poll and stored in the field, so that later helpers use
				// the fragment that is now resumed.
				center = (MessageCenterFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
				return center != null && center.isResumed();
			}
		});
	}

	private ListView listView() {
		return (ListView) center.getView().findViewById(R.id.template_messagecenter_listview);
	}

	private void waitRows(final int rows) throws Exception {
		TestApp.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both the adapter count and the child count must match, so the rows exist as
				// views before they are read.
				return listView().getAdapter() != null && listView().getAdapter().getCount() == rows
						&& listView().getChildCount() == rows;
			}
		});
	}

	/** name|last message|badge (0 when hidden) of a row. */
	private String rowText(int position) {
		View row = listView().getChildAt(position);
		TextView warn = (TextView) row.findViewById(R.id.messagecenter_item_warn);
		return text(row, R.id.messagecenter_item_name) + "|" + text(row, R.id.messagecenter_item_lastMessage) + "|"
				+ (warn.getVisibility() == View.VISIBLE ? warn.getText() : "0");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A swipe to the left shows the row's delete holder, without opening the conversation; then its tap. */
	private void swipeAndDelete(int position) {
		// The drag runs from 75% to 25% of the row's width, which is a leftward swipe across half
		// the row.
		View row = listView().getChildAt(position), holder = row.findViewById(R.id.holder);
		TestApp.drag(row, row.getWidth() * 0.75f, row.getWidth() * 0.25f);
		// The row must be scrolled left by exactly the holder's width, and no conversation may
		// have been started.
		assertEquals(holder.getWidth(), row.getScrollX());
		assertNull(shadowOf(main).getNextStartedActivity());
		// A drag that starts and ends at the holder's centre acts as a tap on it.
		TestApp.drag(holder, holder.getWidth() / 2f, holder.getWidth() / 2f);
	}

	/** title|texts of the conversation's rows. */
	private static String shown(PopMessageActivity pop) {
		ListView list = (ListView) pop.findViewById(R.id.pop_message_listview);
		String texts = ((TextView) pop.findViewById(R.id.pop_message_title)).getText().toString();
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup content = (ViewGroup) list.getChildAt(i).findViewById(R.id.popmessage_listview_item_context);
			// Only the last child of each row's content group is read, since that child holds the
			// message text.
			texts += "|" + ((TextView) content.getChildAt(content.getChildCount() - 1)).getText();
		}
		return texts;
	}

	/** A tap on the row opens its conversation. */
	private PopMessageActivity openRow(int position) throws Exception {
		// A drag of zero length at (100, 100) taps the row. The intent it started is then launched
		// as an activity.
		TestApp.drag(listView().getChildAt(position), 100, 100);
		Intent next = shadowOf(main).getNextStartedActivity();
		return (PopMessageActivity) TestApp.launch(next);
	}
}
