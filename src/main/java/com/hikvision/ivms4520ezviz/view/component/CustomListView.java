/*
 * A ListView that turns off the over-scroll effect when built from XML attributes on API level 9
 * or later; the code-only constructor keeps the platform default.
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomListView extends ListView {

    /** 构造方法
     */
    public CustomListView(Context context) {
        super(context);
    }

    /**
     * 构造方法
     */
    public CustomListView(Context context, AttributeSet attrs){
        super(context, attrs);
        if(Integer.parseInt(Build.VERSION.SDK) >= 9){
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }
}
