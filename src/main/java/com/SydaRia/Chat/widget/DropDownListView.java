/*
 * A ListView whose text header and footer are added in the constructor. The caller sets a
 * drop-down listener and a bottom click listener; each switches its bar to 加载中... when it fires.
 * When the work finishes, the caller must call onDropDownComplete or onBottomComplete to put that
 * bar's text back.
 */
package com.SydaRia.Chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/** A list with a header that a pull down from the top turns into a reload, and a footer to tap for more. */
public class DropDownListView extends ListView {

	public interface OnDropDownListener {
		void onDropDown();
	}

	private OnDropDownListener onDropDownListener;
	private TextView header;
	private TextView footer;
	/**
	 * The Y of the last press taken with the list at its top, or -1 when the gesture cannot count
	 * as a pull.
	 */
	private float downY = -1;

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = bar(context, "下拉刷新");
		footer = bar(context, "加载更多");
		// Passing false keeps the bars from being selectable as list items.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
	}

	private static TextView bar(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 30, 0, 30);
		view.setText(text);
		return view;
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		onDropDownListener = listener;
	}

	public void setOnBottomListener(final OnClickListener listener) {
		footer.setOnClickListener(v -> {
			footer.setText("加载中...");
			listener.onClick(v);
		});
	}

	/** Ends a reload; label (the time of the update) shows under the header's text. */
	public void onDropDownComplete(String label) {
		header.setText("下拉刷新\n" + label);
	}

	public void onBottomComplete() {
		footer.setText("加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// A reload fires only when the press began with the first row visible and the finger
			// moved down farther than the header's height. For example, with a 90 px header, a
			// drag from y 100 to 200 fires.
			if (downY >= 0 && ev.getY() - downY > header.getHeight() && onDropDownListener != null) {
				header.setText("加载中...");
				onDropDownListener.onDropDown();
			}
			downY = -1;
		}
		return super.onTouchEvent(ev);
	}
}
