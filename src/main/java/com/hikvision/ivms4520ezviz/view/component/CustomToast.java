/*
 * Static helpers that turn a string resource, or a resource plus an error code, into a message and
 * show it as a Toast; every overload ends in toastShow(Context, String, int).
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.content.Context;
import android.widget.Toast;

import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;

/**
 * 统一的Toast提示，可带错误码
 */
public class CustomToast {

    public static void showToast(Context context, int resId) {
        toastShow(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * 文本后附错误码，如 "加载失败 (5600)"；错误码为0时只显示文本
     */
    public static void showToast(Context context, int resId, int errorCode) {
        // Formatting of the code is left to ErrorsManager.
        toastShow(context, ErrorsManager.getInstance().getErrorTip(context, resId, errorCode), Toast.LENGTH_SHORT);
    }

    /**
     * duration goes straight to Toast.makeText, so it takes Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void toastShow(Context context, int resId, int duration) {
        toastShow(context, context.getString(resId), duration);
    }

    public static void toastShow(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
