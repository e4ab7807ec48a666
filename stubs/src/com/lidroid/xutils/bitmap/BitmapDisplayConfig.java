/* Stand-in for xUtils' BitmapDisplayConfig (not served): what BitmapUtils hands to universal-image-loader. */
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig {
	/**
	 * These are public fields here, whereas xUtils keeps them private behind getters.
	 */
	public Drawable loadingDrawable, loadFailedDrawable;
	public BitmapSize maxSize;

	public void setLoadingDrawable(Drawable drawable) {
		loadingDrawable = drawable;
	}

	public void setLoadFailedDrawable(Drawable drawable) {
		loadFailedDrawable = drawable;
	}

	public void setBitmapMaxSize(BitmapSize size) {
		maxSize = size;
	}
}
