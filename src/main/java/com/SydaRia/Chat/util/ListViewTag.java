/*
 * Holds public references to an image view and two text views for each of two items, suffixed 1
 * and 2.
 */
package com.SydaRia.Chat.util;

import android.widget.ImageView;
import android.widget.TextView;

public class ListViewTag {	
	public ImageView hot_item_image1;
	public TextView hot_item_name1;
	public TextView hot_item_juli1;
	
	public ImageView hot_item_image2;
	public TextView hot_item_name2;
	public TextView hot_item_juli2;

}
