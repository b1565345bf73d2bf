/*
 * Callback interface taking an AlarmAreaEditText and a text string.
 */
package com.hikvision.ivms4520ezviz.view.component;

/**
 * 输入框在输入法显示时按返回键的监听
 */
public interface EditTextImeBackListener {

    void onImeBack(AlarmAreaEditText ctrl, String text);
}
