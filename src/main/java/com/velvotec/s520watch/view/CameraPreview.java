package com.velvotec.s520watch.view;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements Callback {

	private SurfaceHolder holder;
	private Camera camera;
	private PreviewCallback previewCallback;
	private AutoFocusCallback focusCallback;

	public CameraPreview(Context context, Camera camera, PreviewCallback previewCallback, AutoFocusCallback focusCallback) {
		super(context);
		this.camera = camera;
		this.previewCallback = previewCallback;
		this.focusCallback = focusCallback;
		this.holder = getHolder();
		this.holder.addCallback(this);
		// Older Android versions need this type for a camera preview surface.
		this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// attach the camera preview to the new surface
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.d("DBG", "Error setting camera preview: " + e.getMessage());
		}
	}

	/**
	 * The camera is neither stopped nor released here.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// If your preview can change or rotate, take care of those events here.
		// Make sure to stop the preview before resizing or reformatting it.
		if (this.holder.getSurface() == null) {
			// preview surface does not exist
			return;
		}
		// stop preview before making changes
		try {
			// The preview must be stopped before it is reconfigured. The exception is ignored when
			// no preview is running.
			camera.stopPreview();
		} catch (Exception e) {
			// ignore: tried to stop a non-existent preview
		}

		// start preview with new settings
		try {
			// Rotates the preview 90° for portrait. The callback is attached again on each surface
			// change.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(this.holder);
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			// Autofocus only works on a running preview, so it comes after startPreview.
			camera.autoFocus(focusCallback);
		} catch (Exception e) {
			Log.d("DBG", "Error starting camera preview: " + e.getMessage());
		}
	}

}
