/*
 * Keeps one static stack of live activities, which BaseActivity adds to in onCreate and removes
 * from in onDestroy, so AppExit can finish them all.
 */
package com.SydaRia.Chat;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束所有Activity，退出应用程序
	 */
	public void AppExit(Context context) {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
		// The caller's own Activity is finished too, even if it never joined the stack.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
