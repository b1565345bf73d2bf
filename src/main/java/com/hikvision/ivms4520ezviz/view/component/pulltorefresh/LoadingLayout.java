/*
 * Base for the header or footer shown during a refresh; the container calls refreshing() when a
 * refresh starts and reset() when it completes, then hides it.
 */
package com.hikvision.ivms4520ezviz.view.component.pulltorefresh;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 刷新时显示在列表头部或底部的布局
 */
public abstract class LoadingLayout extends FrameLayout {

    public LoadingLayout(Context context) {
        super(context);
    }

    /**
     * 进入刷新状态
     */
    public abstract void refreshing();

    /**
     * 刷新结束，恢复初始状态
     */
    public abstract void reset();
}
