/*
 * Shrinks a view from full size to END_SCALE while keeping its bottom-right corner on the area's
 * bottom-right, fades it out, and hides the flash view once the animation ends.
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 抓拍闪屏动画：白色画面从播放区域缩小移向右下角并淡出，结束后隐藏
 */
public class ShotPicTranslateAnimation extends Animation {
    /** 动画结束时画面缩到的比例 */
    private static final float END_SCALE = 0.2f;

    private final View mAreaView;

    public ShotPicTranslateAnimation(final View flashView, View areaView) {
        // Only the area's width and height are read, on each frame.
        mAreaView = areaView;
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flashView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The scale runs linearly from 1 at the start to 0.2 at the end; at interpolatedTime 0.5
        // it is 0.6.
        float scale = 1 - (1 - END_SCALE) * interpolatedTime;
        // Scaling is about the top-left corner, so shifting by size*(1-scale) maps the point
        // (width, height) back onto itself: at scale 0.6 a 500-px-wide area shifts 200 px right.
        float dx = mAreaView.getWidth() * (1 - scale);
        float dy = mAreaView.getHeight() * (1 - scale);
        t.getMatrix().setScale(scale, scale);
        t.getMatrix().postTranslate(dx, dy);
        // Opacity falls from 1 to 0 over the same time.
        t.setAlpha(1 - interpolatedTime);
    }
}
