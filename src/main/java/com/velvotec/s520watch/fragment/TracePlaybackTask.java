/*
 * Plays back a loaded trace one point per timer tick. Each tick takes the next point from
 * pathQueue, moves or creates the device marker, adds the point to pathPoints, draws or updates a
 * red track line and moves the camera there. Once the queue is empty, the task cancels pollTimer
 * instead. Ticks arriving on the timer thread are reposted to the UI thread, so map objects change
 * only there.
 */
package com.velvotec.s520watch.fragment;

import android.graphics.Color;
import android.os.Looper;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.velvotec.s520watch.config.ManbuConfig;

import java.util.TimerTask;

class TracePlaybackTask extends TimerTask {

	final TraceLoader task;

	TracePlaybackTask(TraceLoader loader) {
		this.task = loader;
	}

	@Override
	public void run() {
		// The timer only times the steps: each step runs on the main thread, since it changes the
		// markers, the line and the camera.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// Reposting this same task runs it again on the main thread, where the check passes;
			// the timer thread's run ends here.
			this.task.mapFragment.activity.runOnUiThread(this);
			return;
		}
		if (this.task.mapFragment
				.pathQueue.size() != 0) {
			// traceLength keeps the queue length seen at the first step and is not changed again
			// while it is non-zero.
			if (this.task.mapFragment
					.traceLength == 0) 
			{
				this.task.mapFragment.traceLength = this.task.mapFragment
						.pathQueue.size();
			}
			this.task.mapFragment.deviceLatLng = this.task.mapFragment
					.pathQueue.poll();
			// A start marker is placed at the first path point only when selectedMarker is null
			// and pathPoints already holds points.
			if (this.task.mapFragment.selectedMarker == null
					&& this.task.mapFragment
					.pathPoints != null
					&& this.task.mapFragment
					.pathPoints.size() > 0) 
			{
				LatLng point = this.task.mapFragment
						.pathPoints.get(0);
				this.task.mapFragment.selectedMarker = MapFragment.placeMarker(
						this.task.mapFragment, point);
			}
			if (this.task.mapFragment.deviceMarker == null) 
			{
				// The new marker takes its title from ManbuConfig.CurDevice, which must be
				// non-null whenever no device marker exists yet.
				MarkerOptions markerOptions = new MarkerOptions()
						.position(this.task.mapFragment.deviceLatLng)
						.anchor(0.5F, 0.5F)
						.title(ManbuConfig.CurDevice.getDeviecName())
						.icons(this.task.mapFragment.markerIcons)
						.draggable(true).period(24);
				this.task.mapFragment.deviceMarker = this.task.mapFragment.aMap
						.addMarker(markerOptions);
			} else {
				this.task.mapFragment.deviceMarker
						.setPosition(this.task.mapFragment.deviceLatLng);
			}
			if (this.task.mapFragment
					.pathPoints.size() > 1) 
			{
				LatLng point = this.task.mapFragment
						.pathPoints.get(this.task.mapFragment
								.pathPoints.size() - 1);
				// A repeated point is not appended; a marker is placed at it only while none is
				// placed yet.
				if (!this.task.mapFragment.deviceLatLng.equals(point))
					this.task.mapFragment.pathPoints.add(this.task.mapFragment.deviceLatLng);
				else if (this.task.mapFragment.selectedMarker == null)
					this.task.mapFragment.selectedMarker = MapFragment.placeMarker(this.task.mapFragment, point);
			}
			else
			{
				// With fewer than two points the polled point is added without comparison. An
				// empty path gets A, then [A] with A gives [A, A]; from then on an equal point is
				// skipped.
				this.task.mapFragment.pathPoints.add(this.task.mapFragment.deviceLatLng);
			}
			// The red polyline is created once, at two points, with all points so far. From three
			// points on, setPoints replaces its points with the whole list each tick.
			if ((this.task.mapFragment.trackLine == null)
					&& (this.task.mapFragment
							.pathPoints.size() > 1)) {
				PolylineOptions polylineOptions = new PolylineOptions();
				polylineOptions.color(
						Color.RED).width(6.0F)
						.addAll(this.task.mapFragment
								.pathPoints);
				this.task.mapFragment.trackLine = this.task.mapFragment.aMap
						.addPolyline(polylineOptions);
			}
			if (this.task.mapFragment
					.pathPoints.size() > 2)
				this.task.mapFragment.trackLine
						.setPoints(this.task.mapFragment
								.pathPoints);
			this.task.mapFragment.aMap
					.animateCamera(CameraUpdateFactory
							.newLatLngZoom(
									this.task.mapFragment.deviceLatLng,
									this.task.mapFragment.zoomLevel));
		} else {
			try {
				// Cancelling the timer stops further ticks; an exception thrown by the cancel call
				// is logged instead of ending the tick.
				this.task.mapFragment.pollTimer.cancel();
			} catch (Exception exception) {
				this.task.mapFragment.logger.logError(
						"StartTrace()", exception);
			}
		}
	}
}
