/*
 * Wraps the base location service so that each fix is first written to the "info" preferences as
 * latitude and longitude strings, then forwarded to the caller's callback. getDistanceStr later
 * reads those stored strings to measure the distance to another place. The preferences are opened
 * with MODE_MULTI_PROCESS as well as private mode.
 */
package com.SydaRia.Chat.util.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.SydaRia.Chat.AppContext;

import baiduLocation.service.BDLocationCallBack;
import baiduLocation.service.BaiduLocationService;

/**
 * The location service of the app: keeps each fix in the "info" preferences (latitude,
 * longitude), where the lists read it, before passing it on.
 */
public class LocationInfoService extends BaiduLocationService {

	public LocationInfoService(Context context) {
		super(context);
	}

	@Override
	public void registenerLocationChangeListener(final BDLocationCallBack callBack) {
		super.registenerLocationChangeListener(new BDLocationCallBack() {
			@Override
			public void onLocationChanged(double lat, double lng) {
				// The fix is stored before the callback runs, so whatever the callback triggers
				// already reads the new fix; commit writes synchronously.
				info().edit().putString("latitude", lat + "").putString("longitude", lng + "").commit();
				callBack.onLocationChanged(lat, lng);
			}
		});
	}

	private static SharedPreferences info() {
		return AppContext.getAppContext().getSharedPreferences("info", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
	}

	/**
	 * The distance from the last fix to the given place, such as "850m" or "12.3km"; empty when
	 * either is unknown.
	 */
	public static String getDistanceStr(String lat, String lng) {
		try {
			float[] meters = new float[1];
			// An empty stored value makes parseDouble throw, which the catch turns into an empty
			// string; a null or malformed lat or lng ends the same way.
			Location.distanceBetween(Double.parseDouble(info().getString("latitude", "")),
					Double.parseDouble(info().getString("longitude", "")), Double.parseDouble(lat),
					Double.parseDouble(lng), meters);
			// Under 1000 m the distance shows whole meters, e.g. 850.7 gives 850m. Otherwise it
			// shows kilometres with one decimal, e.g. 12345 gives 12.3km.
			return meters[0] < 1000 ? (int) meters[0] + "m" : String.format("%.1fkm", meters[0] / 1000);
		} catch (Exception e) {
			return "";
		}
	}
}
