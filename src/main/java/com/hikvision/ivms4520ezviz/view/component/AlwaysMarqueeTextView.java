/*
 * Text view that always reports being focused. TextView runs marquee scrolling only for focused or
 * selected views, so this keeps scrolling going when marquee ellipsizing is set.
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 需求：TextView内容滚动，始终有聚焦
 */
public class AlwaysMarqueeTextView extends TextView {
    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
