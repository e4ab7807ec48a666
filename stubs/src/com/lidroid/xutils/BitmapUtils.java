/* Stand-in for xUtils' BitmapUtils (not served): hands the loading on to universal-image-loader. */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class BitmapUtils {

	/**
	 * Context and diskCachePath are ignored here, whereas xUtils' BitmapUtils keeps its disk cache
	 * under that path.
	 */
	public BitmapUtils(Context context, String diskCachePath) {
	}

	public void display(ImageView imageView, String uri, BitmapDisplayConfig config) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(config.loadingDrawable)
				.showImageOnFail(config.loadFailedDrawable).cacheInMemory(true).build();
		ImageSize size = config.maxSize != null && config.maxSize.width > 0 && config.maxSize.height > 0
				? new ImageSize(config.maxSize.width, config.maxSize.height) : null;
		ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), options, size, null, null);
	}
}
