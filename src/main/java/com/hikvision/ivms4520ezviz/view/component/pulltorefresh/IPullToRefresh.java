/*
 * Declares a container that refreshes its inner view when that view is pulled at its start or end,
 * which directions are allowed, and a callback that says which end fired.
 */
package com.hikvision.ivms4520ezviz.view.component.pulltorefresh;

import android.view.View;

/**
 * 下拉/上拉刷新控件的接口
 */
public interface IPullToRefresh<T extends View> {

    /**
     * 可以刷新的方向
     */
    enum Mode {
        /** 不能刷新 */
        DISABLED,
        /** 只能下拉刷新 */
        PULL_FROM_START,
        /** 只能上拉加载 */
        PULL_FROM_END,
        /** 两者都可以 */
        BOTH;

        /**
         * BOTH counts for either end, so callers test a direction with these methods rather than
         * comparing with one constant.
         */
        boolean canPullStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 刷新回调，headerRefresh为true表示下拉(头部)刷新，false表示上拉(底部)加载
     */
    interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView, boolean headerRefresh);
    }

    T getRefreshableView();

    void setMode(Mode mode);

    void setRefreshing();

    void onRefreshComplete();
}
