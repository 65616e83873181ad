package com.velvotec.s520watch.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.platform.WatchPlatform;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The map screen's locate button tapped twice before a frame is drawn. Kept out of MapFragmentTest,
 * where it slowed the frames of the later cases until aLocateWithoutAnswerTimesOutAfterTwoMinutes
 * missed its waits; here it runs in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentLocateTest {
	private MainActivity main;
	private MapFragment map;

	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();// before the app reads "server.example"
	}

	@Before
	public void signIn() throws Exception {
		TestApp.reset();
		main = TestApp.signIn();
		map = (MapFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
		// the first login's locate is over (views animate only when drawn)
		TestApp.waitFor(45, () -> {
			// A 1x1 bitmap is enough: the draw pass advances the animations, not the pixels.
			main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
			return map.progressText != null && map.getString(R.string.tips_position_success).equals(String.valueOf(map.progressText.getText()));
		});
	}

	@Test
	public void aLocateCancelledBeforeTheNextFrameCanStartAgain() throws Exception {
		View locate = main.findViewById(R.id.imageButton_location);
		locate.performClick();
		locate.performClick();// a quick second tap cancels it
		// A false tag under im_radar_scan marks the locate as stopped.
		assertEquals(false, map.locateButton.getTag(R.id.im_radar_scan));
		locate.performClick();
		// No frame is drawn between the taps, yet the third tap still starts a new animation.
		assertTrue(map.locateButton.getAnimation() != null);// a new locate runs
	}
}
