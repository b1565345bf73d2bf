/*
 * Paints three side-by-side bars; the first mLevel bars take the color for that level and the rest
 * use COLOR_OFF.
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 密码强度条：三段，按等级（1 弱，2 中，3 强）点亮对应段数
 */
public class PasswordLevelView extends View {
    private static final int COLOR_OFF = 0xFFDDDDDD;
    private static final int[] LEVEL_COLORS = { 0xFFFD0500, 0xFFFE9D03, 0xFF5CDF02 };

    private final Paint mPaint = new Paint();
    private int mLevel = 0;

    public PasswordLevelView(Context context) {
        super(context);
    }

    public PasswordLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPasswordLevel(int level) {
        mLevel = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gaps are a thirtieth of the width. A 300-px view gets 10-px gaps and three bars of
        // about 93.3 px starting at 0, 103.3 and 206.7, with the last ending at 300.
        float gap = getWidth() / 30f;
        float width = (getWidth() - 2 * gap) / 3;
        for (int i = 0; i < 3; i++) {
            // All lit bars share the one color picked by the level, so level 2 draws two bars in
            // the second LEVEL_COLORS entry; level 0 lights none.
            mPaint.setColor(i < mLevel ? LEVEL_COLORS[mLevel - 1] : COLOR_OFF);
            float left = i * (width + gap);
            canvas.drawRect(left, 0, left + width, getHeight(), mPaint);
        }
    }
}
