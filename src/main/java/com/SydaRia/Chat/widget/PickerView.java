/*
 * A vertical picker that draws up to five entries around the selected index, the selected one in
 * black and the rest in gray. A drag moves the selection relative to where it stood at the press
 * and redraws as it goes. Lifting the finger reports the selected string to the listener.
 */
package com.SydaRia.Chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器: the chosen entry in the middle, its neighbours above and below; a drag moves the
 * choice one entry per row height, and lifting the finger reports it.
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private List<String> data = new ArrayList<String>();
	private int selected;
	private int downSelected;
	private float downY;
	private onSelectListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * One entry's height, 40 density-independent pixels; onMeasure makes the view five of these
	 * tall.
	 */
	private final float rowHeight;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		rowHeight = 40 * density;
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		this.data = data;
		// A new list starts at its middle entry, e.g. index 2 of five.
		selected = data.size() / 2;
		invalidate();
	}

	public void setSelected(int selected) {
		this.selected = selected;
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (rowHeight * 5));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float middle = getHeight() / 2f;
		// Only indices within two of the selection that lie inside the list are drawn, so near
		// either end of the list some rows stay empty.
		for (int i = Math.max(0, selected - 2); i <= Math.min(data.size() - 1, selected + 2); i++) {
			paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
			// Each row sits one rowHeight farther from the middle per index of distance. Adding a
			// third of the text size lowers the baseline so the text looks vertically centred.
			canvas.drawText(data.get(i), getWidth() / 2f, middle + (i - selected) * rowHeight + paint.getTextSize() / 3,
					paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downSelected = selected;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag upward gives a positive count and moves to later entries. Rounding means half
			// a row already counts, e.g. 60 px up with 40 px rows rounds 1.5 to 2.
			int moved = Math.round((downY - event.getY()) / rowHeight);
			// Clamps the index to the list. On an empty list it becomes 0, which onDraw never
			// reads because its loop is empty.
			selected = Math.max(0, Math.min(data.size() - 1, downSelected + moved));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (listener != null && !data.isEmpty()) {
				listener.onSelect(data.get(selected));
			}
			break;
		}
		return true;
	}
}
