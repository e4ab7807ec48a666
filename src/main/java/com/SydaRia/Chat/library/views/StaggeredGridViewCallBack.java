/*
 * A single method passes the new column width to whoever implements it.
 */
package com.SydaRia.Chat.library.views;

/**
 * 用于监听瀑布流的列内容大小改变的回调接口
 */
public interface StaggeredGridViewCallBack {
	public void onColumnWidthChange(int columnWidth);
}
