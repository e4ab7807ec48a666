/*
 * Extends the xUtils image loader with one shared instance and one shared display config that
 * shows loading and failure drawables.
 */
package com.SydaRia.Chat.util;

import android.content.Context;
import android.widget.ImageView;

import com.SydaRia.Chat.AppContext;
import com.SydaRia.Chat.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapUtils extends com.lidroid.xutils.BitmapUtils {

	// xUtil
	static BitmapDisplayConfig bitmapDisplayConfig = getBitmapDisplayConfig();
	public static BitmapUtils bitmapUtil = new BitmapUtils(
			AppContext.getAppContext());

	public BitmapUtils(Context context) {
		this(context, null);
	}

	public static void display_static(ImageView imageview, String url) {
		bitmapUtil.display(imageview, url);
	}

	public static BitmapDisplayConfig getBitmapDisplayConfig() {
		if (bitmapDisplayConfig == null) {
			bitmapDisplayConfig = new BitmapDisplayConfig();
			bitmapDisplayConfig.setLoadingDrawable(AppContext.getAppContext()
					.getResources().getDrawable(R.drawable.image_loading));
			bitmapDisplayConfig.setLoadFailedDrawable(AppContext
					.getAppContext().getResources()
					.getDrawable(R.drawable.image_fail));
		}
		return bitmapDisplayConfig;
	}

	public BitmapUtils(Context context, String diskCachePath) {
		super(context, diskCachePath);
	}

	/**
	 * 初始化imageview的图片
	 */
	public void display(ImageView imageView, String url) {
		// Clears any earlier image first, so a reused ImageView shows the placeholder when the URL
		// is empty or the image is still loading.
		imageView.setImageResource(R.drawable.empty_photo);

		if (!StringUtils.isEmpty(url)) {
			// Relative paths get a fixed image host prefixed.
			if (!url.startsWith("http")) {
				url = "http://img.samplechat.example/" + url;
			}
			// The layout's width and height become the decode limit. The config is shared, so this
			// size is overwritten on every call.
			BitmapSize bitmapSize = new BitmapSize(imageView.getLayoutParams().width, imageView.getLayoutParams().height);
			bitmapDisplayConfig.setBitmapMaxSize(bitmapSize);
			super.display(imageView, url, bitmapDisplayConfig);
		}
	}
}
