/*
 * Stand-in for the Baidu location SDK's LocationClient (not served; a device and a positioning server):
 * start reports, on the main thread, the newest last fix that Android's own LocationManager knows.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : manager.getProviders(true)) {
			Location fix = manager.getLastKnownLocation(provider);
			if (fix != null && (last == null || fix.getTime() > last.getTime())) {
				last = fix;
			}
		}
		// Without any last fix no listener hears anything, whereas Baidu's client reports a
		// failure type through onReceiveLocation.
		if (last == null) {
			return;
		}
		// Android's WGS-84 coordinates pass on unconverted; Baidu's client gives GCJ-02 or BD-09
		// coordinates.
		final BDLocation location = new BDLocation(LocationManager.GPS_PROVIDER.equals(last.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation, last.getLatitude(), last.getLongitude());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
