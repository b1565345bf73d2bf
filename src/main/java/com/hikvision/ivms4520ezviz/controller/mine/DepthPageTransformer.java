package com.hikvision.ivms4520ezviz.controller.mine;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    /**
     * This is the scale of a page one full position to the right. It grows linearly to 1 at
     * position 0.
     */
    private static float MIN_SCALE = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);
            view.setTranslationX(0);
        } else if (position <= 0) { // [-1,0]
            // This page is moving out to the left.
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) { // (0,1]
            // This page is moving in from the right.
            view.setAlpha(1 - position);
            // This cancels the pager's own slide, so the incoming page stays in place while it
            // fades and grows. At position 0.5, alpha is 0.5, the offset is half a page width back
            // and the scale is 0.75.
            view.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
            view.setScaleX(1);
            view.setScaleY(1);
        }
    }
}
