/*
 * Scans barcodes from the camera preview with the ZBar ImageScanner and hands the first decoded
 * text back to the opening activity. onCreateView opens the camera, attaches a CameraPreview,
 * starts preview with a per-frame callback and starts an autofocus loop. In that loop each focus
 * result schedules another autoFocus one second later while previewing is true. Each frame is
 * scanned as a Y800 image; on a hit the preview stops, the device beeps and vibrates, and the
 * activity finishes with RESULT_OK and the data under the extra result. onPause releases the
 * camera, onResume reopens it and rebuilds the preview, and the activity is finished whenever no
 * camera opens.
 */
package com.velvotec.s520watch.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.view.CameraPreview;

import java.io.IOException;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class CameraFragment extends ScanLoginFragment {

	/**
	 * Host activity, taken from the inflated view's context; it receives the scan result and is
	 * finished afterwards.
	 */
	private Activity activity;
	private CameraPreview preview;

	ImageScanner scanner;
	/**
	 * Cleared when the ringer mode is not normal, which also stops initBeep from creating the
	 * player.
	 */
	private boolean beepEnabled = true;
	Camera camera;
	Handler handler;
	// 铃声
	private MediaPlayer beepPlayer;
	// 预览中时重新触发自动对焦
	Runnable autoFocusRunnable = new Runnable() {
		@Override
		public void run() {
			if (previewing)
				camera.autoFocus(autoFocusCallback);
		}
	};
	/**
	 * Gates the autofocus loop; cleared after a scan and on release, so a pending
	 * autoFocusRunnable then does nothing.
	 */
	boolean previewing = true;
	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Size size = camera.getParameters().getPreviewSize();

			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			// A nonzero result means symbols were found.
			int result = scanner.scanImage(barcode);

			if (result != 0) {
				previewing = false;
				// Callbacks are detached first so no further frame is scanned after a hit.
				CameraFragment.this.camera.setPreviewCallback(null);
				CameraFragment.this.camera.stopPreview();

				SymbolSet symbols = scanner.getResults();
				beepAndVibrate();

				for (Symbol sym : symbols) {
					// 第一个码的内容交回打开扫描的界面
					activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", sym.getData()));
					activity.finish();
					break;
				}
			}
		}
	};
	// 对焦时使用的
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

		public void onAutoFocus(boolean success, Camera camera) {
			// Re-arms focus one second after every attempt, successful or not; the runnable checks
			// previewing before calling.
			handler.postDelayed(autoFocusRunnable, 1000);
		}
	};

	static {
		// Loaded when the class is first used, before any ImageScanner is created.
		// 没有 libiconv 的主机上(zbar 的替代品用 ZXing 解码, 不需要它)照常打开界面
		try { System.loadLibrary("iconv"); } catch (UnsatisfiedLinkError e) { }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_camera, null);
		activity = (Activity) v.getContext();
		handler = new Handler();
		camera = openCamera();
		if (camera == null) {
			// 相机被占用或没有后置相机: 扫不了码, 关掉扫码界面, 回到打开它的界面
			activity.finish();
			return v;
		}

		scanner = new ImageScanner();
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);
		preview = new CameraPreview(activity, camera, previewCallback,
				autoFocusCallback);

		FrameLayout previewLayout = (FrameLayout) v.findViewById(R.id.preview_layout);
		previewLayout.addView(preview);
		camera.setPreviewCallback(previewCallback);
		camera.startPreview();
		previewing = true;
		camera.autoFocus(autoFocusCallback);

		AudioManager audioService = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);

		// A silent or vibrate ringer turns the beep off, but beepAndVibrate still vibrates.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			beepEnabled = false;
		}
		initBeep();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause 放掉了相机: 界面没有重建就回来时重新打开, 预览换成拿着新相机的一个
		if (camera == null && preview != null) {
			camera = openCamera();
			if (camera == null) {
				activity.finish();
				return;
			}
			// Drops a focus run queued for the old camera before a new loop starts.
			handler.removeCallbacks(autoFocusRunnable);
			FrameLayout previewLayout = (FrameLayout) getView().findViewById(R.id.preview_layout);
			// The old preview holds the released camera, so it is removed and replaced.
			previewLayout.removeView(preview);
			preview = new CameraPreview(activity, camera, previewCallback,
					autoFocusCallback);
			previewLayout.addView(preview);
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			previewing = true;
			camera.autoFocus(autoFocusCallback);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releasing on every pause frees the camera while away; onResume reopens it.
		releaseCamera();
	}

	/**
	 * Returns null instead of throwing when Camera.open fails, for example when the camera is in
	 * use. The no-argument open also yields null when there is no back-facing camera.
	 */
	public static Camera openCamera() {
		Camera opened = null;
		try {
			opened = Camera.open();
		} catch (Exception e) {
			// 打开相机异常
		}
		return opened;
	}

	private void releaseCamera() {
		if (camera != null) {
			previewing = false;
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	/**
	 * 铃声代码
	 */
	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		// Rewinds after each play so the next start beeps from the beginning.
		public void onCompletion(MediaPlayer mp) {
			mp.seekTo(0);
		}
	};

	/**
	 * Creates the player at most once. Hardware volume keys are pointed at the music stream and
	 * playback volume is 0.10 on both channels. On IOException the player is dropped, so
	 * beepAndVibrate plays nothing.
	 */
	private void initBeep() {
		if (beepEnabled && beepPlayer == null) {
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(completionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				beepPlayer.setVolume(0.10f, 0.10f);
				beepPlayer.prepare();
			} catch (IOException e) {
				beepPlayer = null;
			}
		}
	}

	/**
	 * Vibrates for 200 ms even when the beep is off or the player failed to load.
	 */
	final void beepAndVibrate() {
		if (beepEnabled && beepPlayer != null)
			beepPlayer.start();
		Vibrator vibrator = (Vibrator) activity
				.getSystemService(Activity.VIBRATOR_SERVICE);
		vibrator
				.vibrate(200L);
	}
}
