// Stand-in for the SDK's general helpers (network type, notifications, ids, time strings, test config).
package com.videogo.util;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class Utils {
    private static final String CALENDAR_FORMAT = "yyyy-MM-dd HH:mm:ss";
    // the 16-character device time that record searches use, e.g. 20240131T235959Z
    private static final String TIME16_FORMAT = "yyyyMMdd'T'HHmmss'Z'";

    /** The type name of the active network (e.g. WIFI, MOBILE), or null when there is none. */
    public static String getNetTypeName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (manager == null) ? null : manager.getActiveNetworkInfo();
        return (info == null) ? null : info.getTypeName();
    }

    public static void clearAllNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /** True for null or a string of only white space. */
    public static boolean isBlankExt(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** The camera id as the SDK's stores key it: the id without surrounding white space. */
    public static String getCameraId(String cameraId) {
        return (cameraId == null) ? null : cameraId.trim();
    }

    public static String calendar2String(Calendar calendar) {
        return new SimpleDateFormat(CALENDAR_FORMAT).format(calendar.getTime());
    }

    /** Parses a 16-character device time such as 20240131T235959Z; null when it does not parse. */
    public static Calendar convert16Calender(String time) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(TIME16_FORMAT).parse(time));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /** Reads key=value lines of a file into out; a missing file adds nothing. */
    public static void parseTestConfigFile(String path, Map<String, String> out) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int index = line.indexOf('=');
                if (index > 0) {
                    out.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
                }
            }
        } catch (IOException e) {
            LogUtil.debugLog("Utils", "no test config: " + path);
        }
    }

    /** A short toast with the text of resId (main thread). */
    public static void showToast(Context context, int resId) {
        android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** A short toast with the text (main thread). */
    public static void showToast(Context context, String text) {
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** dp to pixels with the screen density, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
