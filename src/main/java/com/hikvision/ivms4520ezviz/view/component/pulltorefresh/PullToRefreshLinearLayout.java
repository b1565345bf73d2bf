/*
 * Uses a vertical LinearLayout as the refreshable content and redirects children added to this
 * container, such as those from a layout file, into that content.
 */
package com.hikvision.ivms4520ezviz.view.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 内容为纵向 LinearLayout 的下拉刷新控件，布局文件中的子视图放入内容中
 */
public class PullToRefreshLinearLayout extends PullToRefreshBase<LinearLayout> {

    public PullToRefreshLinearLayout(Context context) {
        super(context);
    }

    public PullToRefreshLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LinearLayout createRefreshableView(Context context, AttributeSet attrs) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only the content and the loading layouts stay direct children. The base constructor's
        // addView also lands here, and works because mRefreshableView is assigned just before that
        // call.
        if (child == getRefreshableView() || child instanceof LoadingLayout) {
            super.addView(child, index, params);
        } else {
            getRefreshableView().addView(child, index, params);
        }
    }
}
