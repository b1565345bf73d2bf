/*
 * Plain TextView subclass that adds no behavior; its two constructors let it be created from code
 * or inflated from XML.
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 播放窗口中的加载提示文字
 */
public class LoadingTextView extends TextView {
    public LoadingTextView(Context context) {
        super(context);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
