package com.SydaRia.Chat.view.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * TargetApi only silences lint; it does not check the running API level.
 */
@TargetApi(16)
public class SDK16
{

	/**
	 * 系统API，在Android 4.1以上的才有了postOnAnimation的方法， 所以为了兼容，我们需要
	 * android.os.Build.VERSION.SDK_INT>=16的时候才能拿到这个方法
	 * 
	 * @param view
	 * @param action
	 */
	public static void postOnAnimation(View view, Runnable action)
	{
		// Callers must check SDK_INT >= 16 first, or this call fails on older devices.
		view.postOnAnimation(action);
	}

}
