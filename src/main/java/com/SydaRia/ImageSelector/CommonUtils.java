/*
 * Two helpers for the image selector: the screen width in pixels from the display metrics, and
 * starting an activity by class for a result with the given request code.
 */
package com.SydaRia.ImageSelector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class CommonUtils {

	/** The screen's width in pixels. */
	public static int getWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Opens that screen of this app for a result. */
	public static void launchActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
	}
}
