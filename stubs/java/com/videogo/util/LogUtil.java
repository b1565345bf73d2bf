// Stand-in for the SDK's logger: writes to the Android log while Config.LOGGING is on.
package com.videogo.util;

import android.util.Log;

import com.videogo.constant.Config;

public class LogUtil {
    public static void i(String tag, String msg) {
        if (Config.LOGGING) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void infoLog(String tag, String msg) {
        i(tag, msg);
    }

    public static void debugLog(String tag, String msg) {
        if (Config.LOGGING) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void errorLog(String tag, String msg) {
        if (Config.LOGGING) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void verboseLog(String tag, String msg) {
        if (Config.LOGGING) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void warnLog(String tag, Throwable tr) {
        if (Config.LOGGING) {
            Log.w(tag, tr);
        }
    }
}
