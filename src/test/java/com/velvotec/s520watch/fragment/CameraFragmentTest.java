/*
 * Tests the QR scan screen opened from the login screen. openScanScreen opens it over
 * Robolectric's camera shadow, and each test feeds grey frames built by frame() to the preview
 * callback. A frame with a code stops the preview, vibrates, and returns the text, which the login
 * screen then uses to sign in. A frame without one keeps scanning. HostCamera can make
 * Camera.open() throw, to check that the screen closes when the camera cannot be had.
 */
package com.velvotec.s520watch.fragment;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Vibrator;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.activity.LoginActivity;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.activity.ScanLoginActivity;
import com.velvotec.s520watch.platform.WatchPlatform;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFragmentTest.HostCamera.class)
public class CameraFragmentTest {

	/** The host's camera; while busy (another app holds it) it cannot be opened, as Camera.open() then throws. */
	@Implements(Camera.class)
	public static class HostCamera extends ShadowCamera {
		/**
		 * Static, so it outlives a test; openScanScreen sets it false each time.
		 */
		static boolean busy;

		@Implementation
		protected static Camera open() {
			if (busy) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			// When not busy, the usual shadow camera is returned.
			return ShadowCamera.open();
		}
	}

	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();
	}
	private LoginActivity login;
	private Activity scan;
	private CameraFragment fragment;
	private ShadowCamera camera;
	private int width, height;

	/** Opens the scan screen with the login screen's scan button; the host's camera gives the frames. */
	@Before
	public void openScanScreen() throws Exception {
		TestApp.reset();
		HostCamera.busy = false;
		// Any media source reports a 200 ms length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.Button_scanlogin).performClick();
		scan = TestApp.follow(login, 2);
		assertTrue(scan instanceof ScanLoginActivity);
		fragment = (CameraFragment) ((ScanLoginActivity) scan).getSupportFragmentManager().findFragmentById(R.id.cameraPreview);
		// The camera and its preview size are read once the fragment has opened it; every frame
		// must be exactly width times height bytes.
		camera = shadowOf(fragment.camera);
		Camera.Size size = fragment.camera.getParameters().getPreviewSize();
		width = size.width;
		height = size.height;
		assertTrue(camera.isPreviewing());
	}

	/** A grey (Y800) frame: white, with the text's QR code in the middle when text is not null. */
	private byte[] frame(String text) throws Exception {
		// One byte per pixel, row by row; Y800 holds only luminance, and 255 is white.
		byte[] y = new byte[width * height];
		Arrays.fill(y, (byte) 255);
		if (text != null) {
			// The code is three quarters of the shorter side and is centred: for a 640x480
			// preview, side is 360, left is (640-360)/2 = 140 and top is (480-360)/2 = 60.
			int side = Math.min(width, height) * 3 / 4;
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			int left = (width - side) / 2, top = (height - side) / 2;
			for (int r = 0; r < side; r++) {
				for (int c = 0; c < side; c++) {
					// BitMatrix.get takes the column first, then the row; each set module becomes
					// a black pixel at its place in the frame.
					if (code.get(c, r)) {
						y[(top + r) * width + left + c] = 0;
					}
				}
			}
		}
		return y;
	}

	private Vibrator vibrator() {
		return (Vibrator) scan.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Test
	public void frameWithQrCodeIsFoundStopsPreviewVibratesAndGoesBackAsTheLoginName() throws Exception {
		camera.invokePreviewCallback(frame("S520000001"));
		assertEquals("S520000001", fragment.scanner.getResults().iterator().next().getData());
		assertFalse(camera.isPreviewing());
		assertFalse(fragment.previewing);
		// A successful scan vibrates for 200 ms.
		assertEquals(200L, shadowOf(vibrator()).getMilliseconds());

		// the scan screen closes with the text as its result; the login screen signs in with it
		assertTrue(scan.isFinishing());
		// Hands the scan screen's result to the login screen, matched to the intent that login
		// started for a result.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
				shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals("S520000001", ((EditText) login.findViewById(R.id.userName)).getText().toString());
		((EditText) login.findViewById(R.id.passWord)).setText(WatchPlatform.PASSWORD);
		login.findViewById(R.id.Button_login).performClick();
		// Signing in with the scanned name and the known password reaches the main screen.
		assertTrue(TestApp.follow(login, 20) instanceof MainActivity);
	}

	@Test
	public void frameWithoutCodeKeepsThePreviewRunning() throws Exception {
		camera.invokePreviewCallback(frame(null));
		assertEquals(0, fragment.scanner.getResults().size());
		assertTrue(camera.isPreviewing());
		assertTrue(fragment.previewing);
		assertFalse(shadowOf(vibrator()).isVibrating());
		assertFalse(scan.isFinishing());
	}

	@Test
	public void scanningGoesOnWhenTheScreenComesBack() throws Exception {
		TestApp.coverAndReturn(scan);// the camera is released while covered
		// The fragment opens a new camera on return, so its shadow is fetched again.
		camera = shadowOf(fragment.camera);
		assertTrue(camera.isPreviewing());
		camera.invokePreviewCallback(frame("S520000001"));
		assertTrue(scan.isFinishing());
		// The scanned text comes back under the "result" extra.
		assertEquals("S520000001", shadowOf(scan).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void aBusyCameraClosesTheScanScreen() throws Exception {
		// Set after openScanScreen's screen is open, so only the second scan screen meets a busy
		// camera.
		HostCamera.busy = true;
		login.findViewById(R.id.Button_scanlogin).performClick();
		Activity second = TestApp.follow(login, 2);
		// With no camera, the screen finishes itself and its fragment holds no camera.
		assertTrue(second.isFinishing());
		assertNull(((CameraFragment) ((ScanLoginActivity) second).getSupportFragmentManager()
				.findFragmentById(R.id.cameraPreview)).camera);
	}
}
