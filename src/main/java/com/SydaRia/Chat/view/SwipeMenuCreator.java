/*
 * Interface called to fill in a swipe menu when an item needs one.
 */
package com.SydaRia.Chat.view;

/**
 * 菜单创建器，在Item要创建菜单的时候调用。
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
