/*
 * Draws a filled circle sized to the view's shorter side, with the count centered on it in white.
 * setNum and setStyle both invalidate so the badge redraws.
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 数字角标：红色圆点上显示未读数量，超过99显示"99+"
 */
public class NumberIndicatorsView extends View {
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNum;

    public NumberIndicatorsView(Context context) {
        this(context, null);
    }

    public NumberIndicatorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Starts in style 1 so the badge is red until told otherwise.
        setStyle(1);
    }

    /**
     * 样式1：红底白字
     */
    public void setStyle(int style) {
        // Any style other than 1 gives a gray circle.
        mCirclePaint.setColor(style == 1 ? Color.RED : Color.GRAY);
        invalidate();
    }

    public void setNum(int num) {
        mNum = num;
        invalidate();
    }

    private String getText() {
        // Counts above 99 collapse to "99+"; zero and negative values are printed as they are.
        return mNum > 99 ? "99+" : String.valueOf(mNum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mCirclePaint);
        // The text size equals the radius, and the baseline sits radius/3 below center so the
        // digits look vertically centered: a 30-px badge has radius 15, text size 15 and its
        // baseline at y 20.
        mTextPaint.setTextSize(radius);
        canvas.drawText(getText(), getWidth() / 2f, getHeight() / 2f + radius / 3f, mTextPaint);
    }
}
