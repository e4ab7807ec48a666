/*
 * Builds the image loader's options for list and thumbnail images: placeholder drawables for the
 * loading, empty-URI and failed cases, caching in memory and on disk, and 16-bit RGB_565 bitmaps.
 */
package com.SydaRia.Chat.util;

import android.graphics.Bitmap;

import com.SydaRia.Chat.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** The image loader's display options for list images, with the placeholder images. */
public class Options {

	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.image_fail)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
