package com.SydaRia.Chat.view;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The entries a SwipeMenuCreator adds for one list item. */
public class SwipeMenu {
	private Context context;
	private List<View> menuItems = new ArrayList<View>();

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void addMenuItem(View item) {
		menuItems.add(item);
	}

	public List<View> getMenuItems() {
		return menuItems;
	}
}
