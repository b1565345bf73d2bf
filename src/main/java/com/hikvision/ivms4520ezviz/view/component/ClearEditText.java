/*
 * Adds a clear icon to the right compound-drawable slot whenever the field is enabled and
 * non-empty, and empties the text when a touch is released over that icon. updateClearIcon is
 * rerun after each text change and on setEnabled. onTouchEvent decides by whether that right
 * drawable is present.
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：可编辑且有内容时右侧显示清除图标，点击清空内容
 */
public class ClearEditText extends EditText {
    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square the size of the text, so it scales with the font.
        mClearDrawable.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        updateClearIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isEnabled() && length() > 0;
        // The left, top and bottom drawables are passed back unchanged; only the right slot is
        // toggled.
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 抬起点落在清除图标上时清空
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            // The hit area is the icon-wide strip inside the right padding: a width of 400,
            // paddingRight of 20 and a 40-px icon accept x above 340. Returning true keeps the
            // base class from also handling this release.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
