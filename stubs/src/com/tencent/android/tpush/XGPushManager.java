/* Stand-in for XG push's registration (the push SDK and its service are not to be had): there is no push service here, and the callback is told so. */
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {

	public static final int NO_PUSH_SERVICE = -1;

	public static void registerPush(Context context, XGIOperateCallback callback) {
		if (XGPushConfig.debug) {
			Log.d("XGPush", "registerPush: no push service");
		}
		// Always fails here, where XG's registerPush registers the device for pushes.
		callback.onFail(null, NO_PUSH_SERVICE, "no push service");
	}
}
