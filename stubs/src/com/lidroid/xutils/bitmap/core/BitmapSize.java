/* Stand-in for xUtils' BitmapSize (not served): the largest size to decode a picture at. */
package com.lidroid.xutils.bitmap.core;

public class BitmapSize {
	public final int width, height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
