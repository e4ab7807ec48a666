/*
 * Callback pair for pull-down refresh and pull-up load on a list view.
 */
package com.SydaRia.Chat.widget;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 刷新监听
 *
 */
public interface OnRefreshListenerBOTH
{
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView);
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView);
}
