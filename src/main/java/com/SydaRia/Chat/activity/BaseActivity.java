/*
 * Registers every screen with AppManager for the Activity's lifetime. When a subclass calls
 * setNeedBackGesture(true), every touch also goes to a GestureDetector that finishes the screen on
 * a rightward fling.
 */
package com.SydaRia.Chat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.SydaRia.Chat.AppManager;

/**
 * 应用程序Activity的基类：加入Activity管理，可开启右滑返回手势
 */
public class BaseActivity extends FragmentActivity {

	private boolean needBackGesture = false;
	private GestureDetector backGesture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		backGesture = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// 向右滑动且横向距离大于纵向距离时返回
				if (e1 != null && e2.getX() - e1.getX() > 200
						&& Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
					// Example: a fling from x 100 to x 350 with 80 px of vertical travel moves 250
					// right, more than 200 and more than 80, so the screen finishes; a null e1
					// never finishes it.
					finish();
					return true;
				}
				return false;
			}
		});
	}

	public void setNeedBackGesture(boolean needBackGesture) {
		this.needBackGesture = needBackGesture;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each event before any child view; only a consumed fling stops normal
		// dispatch.
		if (needBackGesture && backGesture.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}
}
