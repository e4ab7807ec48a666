package com.SydaRia.ImageSelector;

import android.content.Context;

public class CommonUtils {

	/** The screen's width in pixels. */
	public static int getWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
