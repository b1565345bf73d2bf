/*
 * Load-more footer holding one centered hint line, which refreshing shows and reset hides. The
 * hint is visible as created, until the first reset.
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.LoadingLayout;

/**
 * 上拉加载的底部，加载时显示提示
 */
public class PullToRefreshFooter extends LoadingLayout {

    /**
     * EMPTY_NO_MORE 不加载时什么都不显示（"没有更多"由列表自己的footer显示）
     */
    public enum Style {
        EMPTY_NO_MORE
    }

    private final TextView mHintTv;

    public PullToRefreshFooter(Context context, Style style) {
        super(context);
        mHintTv = new TextView(context);
        mHintTv.setGravity(Gravity.CENTER);
        mHintTv.setTextColor(Color.DKGRAY);
        mHintTv.setText(R.string.kLoadingMore);
        // Full width, and as tall as the text.
        addView(mHintTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void refreshing() {
        mHintTv.setVisibility(VISIBLE);
    }

    @Override
    public void reset() {
        mHintTv.setVisibility(GONE);
    }
}
