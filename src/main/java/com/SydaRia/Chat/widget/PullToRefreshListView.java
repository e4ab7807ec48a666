/*
 * Wraps the library pull-to-refresh list so that every constructor replaces the header and footer
 * labels with Chinese texts. setOnRefreshListenerBOTH adapts an OnRefreshListenerBOTH to the
 * library's OnRefreshListener2, forwarding each pull direction to the matching method.
 */
package com.SydaRia.Chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView {
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaultLoadingView();
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
        initDefaultLoadingView();
    }

    public PullToRefreshListView(Context context) {
        super(context);
        initDefaultLoadingView();
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        initDefaultLoadingView();
    }

    /**
     * getLoadingLayoutProxy(true, false) addresses the top (pull-down) layouts and (false, true)
     * the bottom ones. The pull label is blanked, so the last-updated line carries the hint, "pull
     * down to refresh" or "pull up to load". The refreshing and release labels read "refreshing",
     * "release to refresh", "loading..." and "release to load".
     */
    @Override
    public void initDefaultLoadingView() {
        getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
        getLoadingLayoutProxy(true, false).setPullLabel("");
        getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");


        getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        getLoadingLayoutProxy(false, true).setPullLabel("");
        getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
    }

    public void setOnRefreshListenerBOTH(final OnRefreshListenerBOTH listener){
        setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listener.onPullDownToRefresh(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                listener.onPullUpToRefresh(refreshView);
            }
        });
    }
}
