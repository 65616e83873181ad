/*
 * Loads the device's trace between the two given times on a background thread and starts its
 * playback. Without a serial number it posts NoDeviceToast. Otherwise it empties pathQueue, fills
 * it with one LatLng per record and runs TracePlaybackTask every 200 ms on a new daemon Timer; a
 * null or empty trace posts NoTraceDataToast instead. The finally block posts
 * TraceLoadingDismisser every time, so the loading dialog closes even after an exception or the
 * early return.
 */
package com.velvotec.s520watch.fragment;

import com.amap.api.maps.model.LatLng;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.net.ServerApi;

import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;

class TraceLoader implements Runnable {

	final MapFragment mapFragment;
	private final String startTime;
	private final String endTime;

	TraceLoader(MapFragment fragment,
			String startTime, String endTime) {
		this.mapFragment = fragment;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	@Override
	public void run() {
		try 
		{
			ServerApi api=ServerApi.getInstance();
			String serialNumber=ManbuConfig.getCurDeviceSerialnumber();
			if ((serialNumber == null) || ("".equals(serialNumber)))
			{
				this.mapFragment.activity.runOnUiThread(new NoDeviceToast(this));
			}
			else 
			{
				if (this.mapFragment
						.pathQueue == null)
				{
					this.mapFragment
							.pathQueue = new ConcurrentLinkedQueue<LatLng>();
				}
				// A new trace starts from an empty queue, without points an earlier playback left.
				this.mapFragment.pathQueue.clear();
				String traceData=api.getDeviceTraceData(serialNumber,this.startTime, this.endTime, this.mapFragment.activity);
				if ((traceData != null) && (!"".equals(traceData)))
				{
					// records are separated by ';', fields by ','; fields 2 and 3 hold latitude and longitude
					String[] records=traceData.split(";");
					int size=records.length;
					for (int i=0;i<size;i++)
					{
						// Each record needs at least four fields. A short record or a non-numeric
						// coordinate throws; the exception is logged and no playback starts, but
						// the points parsed before it stay queued.
						String[] fields=records[i].split(",");
						double lat=Double.parseDouble(fields[2]);
						double lng=Double.parseDouble(fields[3]);
						LatLng latlng=new LatLng(lat, lng);
						this.mapFragment
								.pathQueue.offer(latlng);
					}
					// stopTimer is called before pollTimer and pollTask are replaced, so those
					// fields then refer to the playback timer.
					this.mapFragment.stopTimer();
					this.mapFragment.pollTimer = new Timer(true);
					this.mapFragment.pollTask = new TracePlaybackTask(this);
					this.mapFragment.pollTimer.schedule(this.mapFragment.pollTask, 0L, 200L);
					return;
				}
				this.mapFragment.activity.runOnUiThread(new NoTraceDataToast(this));
			}
		}
		catch(Exception ex)
		{
			this.mapFragment.logger.logError("StartTrace()", ex);
		}
		finally
		{
			this.mapFragment.activity.runOnUiThread(new TraceLoadingDismisser(this));
		}
	}
}
