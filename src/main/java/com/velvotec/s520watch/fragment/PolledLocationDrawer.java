/*
 * Redraws the device on the map, on the UI thread, after each location poll. With no current
 * device the camera moves to a fixed coordinate. Otherwise the marker is created or moved, the
 * camera follows it and a finished address query is reported. In mode 2 the position is also added
 * to a blue track line. Exceptions are logged, and the timer is stopped if the activity is gone or
 * this fragment is no longer current.
 */
package com.velvotec.s520watch.fragment;

import android.graphics.Color;
import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.net.ToastUtil;

class PolledLocationDrawer implements Runnable {

	final LocationPollTask task;

	PolledLocationDrawer(LocationPollTask pollTask) {
		this.task = pollTask;
	}

	@Override
	public void run() {
		try {
			if (ManbuConfig.CurDevice == null) {
				this.task.mapFragment.aMap.animateCamera(CameraUpdateFactory
						.newLatLngZoom(new LatLng(22.5423073294293D,
								114.08391416072845D),
								this.task.mapFragment.zoomLevel));
			} else {
				this.task.mapFragment.logger.info(
						"画", "绘制界面:" + this.task.mapFragment.mode);
				// The position is read from ManbuConfig.CurDevice only in modes 1 and 2 or while
				// none is known yet; in other modes the existing deviceLatLng is kept, so the
				// marker does not move.
				if ((this.task.mapFragment.mode == 1)
						|| (this.task.mapFragment.mode == 2)
						|| (this.task.mapFragment.deviceLatLng == null)) {
					// queryCount counts these refreshes. On the sixth it goes back to 0 and shows
					// the data-updated toast, so the toast appears once every six refreshes.
					this.task.mapFragment.queryCount += 1;
					if (this.task.mapFragment.queryCount > 5) {
						this.task.mapFragment.queryCount = 0;
						ToastUtil.show(
								this.task.mapFragment.activity,
								this.task.mapFragment
										.getResources()
										.getString(R.string.data_has_update));
					}
					if (ManbuConfig.CurDevice == null) {
						return;
					}
					this.task.mapFragment.deviceLatLng = new LatLng(
							ManbuConfig.CurDevice.getOffsetLat().doubleValue(),
							ManbuConfig.CurDevice.getOffsetLng().doubleValue());
				}
				if (this.task.mapFragment.deviceMarker == null) {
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
					this.task.mapFragment.deviceMarker
							.setTitle(ManbuConfig.CurDevice.getDeviecName());
				}

				// mapReady makes the first draw zoom to 16 and is then cleared, so later draws use
				// whatever zoomLevel holds.
				if (this.task.mapFragment.mapReady) {
					this.task.mapFragment.zoomLevel = 16.0F;
					this.task.mapFragment.mapReady = false;
				}
				this.task.mapFragment.aMap.animateCamera(CameraUpdateFactory
						.newLatLngZoom(this.task.mapFragment.deviceLatLng,
								this.task.mapFragment.zoomLevel));

				// When the query-done icon is GONE, the im_radar_dian tag chooses between the
				// success messages with the info window and the failure message. The tag must
				// already hold a Boolean here.
				if (this.task.mapFragment.addressQueryDoneIcon.getVisibility() == View.GONE) 
				{
					this.task.mapFragment.addressQueryIcon.clearAnimation();
					// The query is over, also when its animation never started to report its end
					this.task.mapFragment.addressQueryIcon.setTag(R.id.im_radar_scan, Boolean.valueOf(false));
					if (((Boolean) this.task.mapFragment.addressQueryIcon
							.getTag(R.id.im_radar_dian)).booleanValue()) {
						this.task.mapFragment.addressQueryIcon.setTag(
								R.id.im_radar_dian, Boolean.valueOf(false));
						this.task.mapFragment.progressText.showMessage(
								R.string.tips_transmission_completed, 0L, null, false);
						this.task.mapFragment.progressText.showMessage(
								R.string.tips_position_success, 1000L, null, true);
						if (this.task.mapFragment.deviceMarker
								.isInfoWindowShown()) {
							this.task.mapFragment.deviceMarker
									.hideInfoWindow();
						}
						this.task.mapFragment.deviceMarker.showInfoWindow();
					} else {
						this.task.mapFragment.progressText.showMessage(
								R.string.tips_position_fail, 0L, null, true);
					}
				}
				// Mode 2 adds one point per poll. With fewer than two points the new point is
				// added without comparison, so [A] followed by A gives [A, A]. After that, a point
				// equal to the last one is skipped.
				if (this.task.mapFragment.mode == 2) {
					if (this.task.mapFragment
							.pathPoints
							.size() > 1) {
						LatLng lastPoint = this.task.mapFragment
								.pathPoints
								.get(this.task.mapFragment
										.pathPoints
										.size() - 1);
						if (!this.task.mapFragment.deviceLatLng
								.equals(lastPoint)) {
							this.task.mapFragment
									.pathPoints
									.add(this.task.mapFragment.deviceLatLng);
						}
					} else {
						this.task.mapFragment
								.pathPoints
								.add(this.task.mapFragment.deviceLatLng);
					}
					// The blue polyline is created once, when the path first reaches two points,
					// with all points so far. From three points on, setPoints replaces its points
					// with the whole list on every poll.
					if ((this.task.mapFragment.trackLine == null)
							&& (this.task.mapFragment
									.pathPoints
									.size() > 1)) {
						PolylineOptions polylineOptions = new PolylineOptions();
						polylineOptions.color(
								Color.BLUE).width(6.0F)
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
				}
			}
		} catch (Exception e) {
			this.task.mapFragment.logger.logError(
					"StartTime()", e.getMessage());
			if ((this.task.mapFragment.activity == null)
					|| (this.task.mapFragment != this.task.mapFragment.activity
							.getCurrentFragment()))
				this.task.mapFragment.stopTimer();
		}
	}
}
