/*
 * Subclasses ViewPager with only the two standard constructors, so it can be built in code or
 * inflated from layout XML.
 */
package com.hikvision.ivms4520ezviz.controller.more.image.imageview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片浏览的ViewPager；图片放大时由ImagesViewActivity决定是否把触摸交给它翻页。
 */
public class ImageViewPager extends ViewPager {

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
