/*
 * Tests of the step-target screen that the map's walk button opens, of the progress screen that a
 * confirmed target leads to, and of the reward screen. Before each test the platform is reset, the
 * user signs in, the walk button is tapped, and the test waits until the fragment's deviceConfig
 * is filled. After each test the content fragment is removed. setTask chooses a target through its
 * popup and waits for the progress screen. Steps come from platform.walk, and results are read
 * both from the screens and from the platform's stored watch state. Failure cases remove the watch
 * from the platform and use the sleep-based helpers so that replies arrive without the main thread
 * running.
 */
package com.velvotec.s520watch.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.platform.WatchPlatform;
import com.velvotec.s520watch.platform.WatchState;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParentChildrenInteractionFragmentTest {
	private WatchPlatform platform;
	private MainActivity main;
	private ParentChildrenInteractionFragment targets;

	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();// before the app reads "server.example"
	}

	private Fragment content() {
		return main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
	}

	/** Opens the step task from the map's walk button and waits for its first poll. */
	@Before
	public void open() throws Exception {
		platform = TestApp.reset();
		main = TestApp.signIn();
		main.findViewById(R.id.imageButton_walk).performClick();
		// A non-null deviceConfig is taken as the sign that the screen's first poll was answered.
		TestApp.waitFor(10, () -> content() instanceof ParentChildrenInteractionFragment
				&& ((ParentChildrenInteractionFragment) content()).deviceConfig != null);
		targets = (ParentChildrenInteractionFragment) content();
	}

	/** Leaves the screen, so that its poll stops. */
	@After
	public void leave() {
		main.getSupportFragmentManager().beginTransaction().remove(main.getSupportFragmentManager()
				.findFragmentById(R.id.activity_container)).commit();
		// Runs the removal now, so the screen is gone before the next test resets the platform.
		main.getSupportFragmentManager().executePendingTransactions();
	}

	/** Taps a target tile, enters the reward in the popup and confirms. */
	private void setTask(int tile, String reward) throws Exception {
		targets.rootView.findViewById(tile).performClick();
		// The popup's content view holds the reward input and its confirm and cancel buttons.
		View popup = targets.inputPopup.getContentView();
		((EditText) popup.findViewById(R.id.etInput)).setText(reward);
		popup.findViewById(R.id.btnConfirm).performClick();
		TestApp.waitFor(10, () -> content() instanceof PedometerTaskProgressFragment);
	}

	@Test
	public void aTaskRunsToItsRewardAfterAnotherTargetWasDropped() throws Exception {
		targets.rootView.findViewById(R.id.fl3000Steps).performClick();
		// A target that was tapped and then cancelled must not be the one that is set.
		targets.inputPopup.getContentView().findViewById(R.id.btnCancel).performClick();
		setTask(R.id.fl6000Steps, "A kite");
		WatchState watch = platform.watch(WatchPlatform.WATCH_1);
		// The platform's watch state must hold the 6000-step target and the reward text.
		assertEquals(6000, watch.TargetStepCount);
		assertEquals("A kite", watch.Reward);

		final PedometerTaskProgressFragment progress = (PedometerTaskProgressFragment) content();
		// 1500 of 6000 steps is a quarter, so the progress bar is awaited at 25.
		platform.walk(WatchPlatform.WATCH_1, 1500);
		TestApp.waitFor(10, () -> progress.progressBar.getProgress() == 25);
		assertEquals("6000", progress.targetText.getText().toString());

		// Further steps are expected to move the screen on to the completion fragment.
		platform.walk(WatchPlatform.WATCH_1, 4500);
		TestApp.waitFor(10, () -> content() instanceof PedometerTaskCompleteFragment);
		TextView reward = (TextView) content().getView().findViewById(R.id.text_reward);
		assertTrue(reward.getText().toString().endsWith("A kite"));
	}

	@Test
	public void aTaskIsCancelled() throws Exception {
		setTask(R.id.fl3000Steps, "Ice cream");
		content().getView().findViewById(R.id.cancelImageButton).performClick();
		TestApp.waitFor(10, () -> content() instanceof ParentChildrenInteractionFragment);
		// The cancel request is sent exactly once, and the watch's IsPerdometerRunning flag must
		// be cleared.
		assertEquals(1, platform.calls("SHX520CancelParentChildInteraction"));
		assertFalse(platform.watch(WatchPlatform.WATCH_1).IsPerdometerRunning);

		// Back leads through the first targets screen to the map
		TestApp.pressBack(main);
		TestApp.pressBack(main);
		TestApp.waitFor(2, () -> content() instanceof MapFragment);
		// Two backs must land on the map without closing the activity.
		assertFalse(main.isFinishing());
	}

	/** Lets a reply that is on its way reach the app, then runs what it posted. */
	private static void settle() throws InterruptedException {
		// Half a second for a background reply to arrive; idling then runs whatever the reply
		// posted to the main thread.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
	}

	/** Waits, without running the main thread, until the platform has had one more call of the method. */
	private void nextCall(String method) throws InterruptedException {
		// Polls every 50 ms, up to 100 times (about five seconds), without idling the main looper,
		// so the reply's work stays queued.
		int calls = platform.calls(method);
		for (int i = 0; i < 100 && platform.calls(method) == calls; i++) {
			Thread.sleep(50);
		}
		// Exactly one new call must have arrived; a timeout or a second call fails.
		assertEquals(calls + 1, platform.calls(method));
	}

	@Test
	public void anAnsweredPollIsShownAfterTheNextOneFailed() throws Exception {
		setTask(R.id.fl6000Steps, "A kite");
		PedometerTaskProgressFragment progress = (PedometerTaskProgressFragment) content();
		platform.walk(WatchPlatform.WATCH_1, 1500);
		nextCall("GetSHX520_Config"); // answered; what it shows waits on the main thread
		// With the watch removed from the platform, the next poll fails.
		platform.remove(WatchPlatform.WATCH_1);
		nextCall("GetSHX520_Config"); // fails
		// Both queued results now run. The bar must still show 25, so the failed poll must not
		// replace the answered one.
		settle();
		assertEquals(25, progress.progressBar.getProgress());
	}

	@Test
	public void aCancelThatFailsLeavesTheTaskShown() throws Exception {
		setTask(R.id.fl3000Steps, "Ice cream");
		// The watch is removed first, so the cancel request fails.
		platform.remove(WatchPlatform.WATCH_1);
		content().getView().findViewById(R.id.cancelImageButton).performClick();
		// The cancel must still be attempted exactly once.
		TestApp.waitFor(10, () -> platform.calls("SHX520CancelParentChildInteraction") == 1);
		settle();
		// After the failed cancel, the task's progress screen must still be shown.
		assertTrue(content() instanceof PedometerTaskProgressFragment);
	}
}
