/*
 * Scroller whose startScroll calls always run for mDuration milliseconds, 250 unless setMyDuration
 * changes it, whatever duration the caller asks for.
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定滚动时长的 Scroller，用于控制 ViewPager 翻页速度
 */
public class FixedSpeedScroller extends Scroller {

    private int mDuration = 250;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setMyDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is discarded in favor of mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The short overload would otherwise use the default duration, so it is routed through
        // mDuration as well.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
