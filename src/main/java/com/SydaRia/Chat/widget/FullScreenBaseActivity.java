/*
 * Activity base that toggles full screen on each double tap anywhere in the window. Every touch
 * passes through dispatchTouchEvent, which feeds it to a GestureDetector built in onCreate before
 * normal dispatch. The double-tap callback flips isFullScreen and sets or clears FLAG_FULLSCREEN
 * and FLAG_LAYOUT_NO_LIMITS. It then has the subclass hide (GONE) or show (VISIBLE) its own views
 * through setFullScreenVisibility. The activity starts out not full screen.
 */
package com.SydaRia.Chat.widget;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.SydaRia.Chat.activity.BaseActivity;

public abstract class FullScreenBaseActivity extends BaseActivity {
    private boolean isFullScreen = false;
    private GestureDetector gestureDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        regOnDoubleEvent();
    }

    private void regOnDoubleEvent() {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                isFullScreen = !isFullScreen;

                if (!isFullScreen) {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    FullScreenBaseActivity.this.getWindow().setAttributes(params);
                    FullScreenBaseActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    setFullScreenVisibility(View.VISIBLE);
                } else {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    FullScreenBaseActivity.this.getWindow().setAttributes(params);
                    FullScreenBaseActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    FullScreenBaseActivity.this.setFullScreenVisibility(View.GONE);
                }
                return true;
            }
        });
    }

    /**
     * Called with GONE on entering full screen and with VISIBLE on leaving it.
     */
    public abstract void setFullScreenVisibility(int visibility);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored, so double taps are still seen when child views consume
        // the events.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
