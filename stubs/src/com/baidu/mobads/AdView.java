/* Stand-in for the Baidu ad SDK's AdView (the SDK cannot be had): an empty view that shows no ad and tells its listener so. */
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setListener(AdViewListener listener) {
		// Fails here at once; Baidu's AdView calls back only after requesting an ad.
		listener.onAdFailed("no ad service");
	}
}
