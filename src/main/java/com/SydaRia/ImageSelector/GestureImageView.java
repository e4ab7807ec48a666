/*
 * A plain ImageView subclass with the (Context, AttributeSet) constructor that layout inflation
 * calls, so it can be declared in XML layouts.
 */
package com.SydaRia.ImageSelector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image view that the ImageSelector animations move and zoom. */
public class GestureImageView extends ImageView {

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
