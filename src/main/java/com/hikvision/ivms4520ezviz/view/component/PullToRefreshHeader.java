/*
 * Pull-down header built in code as a centered vertical column of a spinner, a hint line and a
 * last-refresh time line. The Style choice can hide the time line, and ColorStyle picks the color
 * for both texts. The two shorter constructors fall back to NORMAL for whichever enum is omitted.
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.LoadingLayout;

/**
 * 下拉刷新的头部：转圈、提示文字和上次刷新时间
 */
public class PullToRefreshHeader extends LoadingLayout {

    /**
     * NO_TIME 不显示上次刷新时间
     */
    public enum Style {
        NORMAL, NO_TIME
    }

    /**
     * WHITE 用于深色背景上的白色文字
     */
    public enum ColorStyle {
        NORMAL, WHITE
    }

    private final TextView mHintTv;
    private final TextView mTimeTv;

    public PullToRefreshHeader(Context context) {
        this(context, Style.NORMAL, ColorStyle.NORMAL);
    }

    public PullToRefreshHeader(Context context, Style style) {
        this(context, style, ColorStyle.NORMAL);
    }

    public PullToRefreshHeader(Context context, Style style, ColorStyle colorStyle) {
        super(context);
        // WHITE gives white text and NORMAL gives dark gray.
        int textColor = colorStyle == ColorStyle.WHITE ? Color.WHITE : Color.DKGRAY;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);
        mHintTv = new TextView(context);
        mHintTv.setTextColor(textColor);
        mHintTv.setText(R.string.kRefreshing);
        layout.addView(mHintTv);
        mTimeTv = new TextView(context);
        mTimeTv.setTextColor(textColor);
        // NO_TIME hides the time line from the start; setLastRefreshTime still sets its text, but
        // the line stays GONE.
        mTimeTv.setVisibility(style == Style.NO_TIME ? GONE : VISIBLE);
        layout.addView(mTimeTv);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * time 形如 ":2016-01-01 12:00:00"，显示在"上次刷新"之后
     */
    public void setLastRefreshTime(String time) {
        // The label string is prefixed as is, so the caller supplies any separator, such as the
        // leading colon.
        mTimeTv.setText(getContext().getString(R.string.kLastRefreshTime) + time);
    }

    @Override
    public void refreshing() {
        // Sets the hint back to the refreshing text each time a refresh starts.
        mHintTv.setText(R.string.kRefreshing);
    }

    /**
     * Does nothing, so the hint and time lines keep their last values.
     */
    @Override
    public void reset() {
    }
}
