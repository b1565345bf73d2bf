/*
 * Thin wrappers over android.util.Log for each level, each logging only while the compile-time
 * constant DEBUG is true. Setting it to false silences every method here.
 */
package com.hikvision.ivms4520ezviz.base.util;

import android.util.Log;

import com.hikvision.ivms4520ezviz.app.MyApplication;

public class CustomLog {
    public static final String TAG = "CustomLog";
    public static final boolean DEBUG = true;

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }


    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }


    public static void w(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.w(tag, msg, tr);
        }
    }

    public static void w(Throwable tr) {
        // The application name serves as both tag and message, and it is looked up even when DEBUG
        // is false.
        String tag = MyApplication.getInstance().getAppName();
        if (DEBUG) {
            Log.w(tag, tag, tr);
        }
    }
}
