/*
 * Holds playback time limits and a default range that ends at class-load time and starts three
 * days earlier at the same hour and minute. START_STOP_TIME_SPACE is those three days in
 * milliseconds (3 × 24 × 3600 × 1000 = 259200000).
 */
package com.hikvision.ivms4520ezviz.base.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 描述 相关常量
 */
public class PlayBackTimeUtil {

    public static final int PLAYBACK_START_STOP_DAY_SPACE = 3;
    //3天的最大回放范围
    public static final long START_STOP_TIME_SPACE = 259200000;
    //60秒的表尺时间跨度
    public static final long ONE_MINUTE_TIME = 60000;
    private static final String TAG = "TimeBarShowInfo";
    //默认的回放时间数据
    private static final Calendar[] mDefaultCalendarArray = new GregorianCalendar[2];


    static {
        getDefaultCalendarArray()[1] = Calendar.getInstance();
        int defYear = getDefaultCalendarArray()[1].get(Calendar.YEAR);
        int defMonth = getDefaultCalendarArray()[1].get(Calendar.MONTH);
        int defDay = getDefaultCalendarArray()[1].get(Calendar.DAY_OF_MONTH);
        int defHour = getDefaultCalendarArray()[1].get(Calendar.HOUR_OF_DAY);
        int defMinute = getDefaultCalendarArray()[1].get(Calendar.MINUTE);

        getDefaultCalendarArray()[1].set(Calendar.MONTH, defMonth);
        getDefaultCalendarArray()[0] = Calendar.getInstance();
        // The lenient Calendar rolls a day below 1 into the previous month; e.g. the 2nd minus 3
        // gives day -1, the second-to-last day of that month. Seconds are set to 0, but
        // milliseconds are kept.
        getDefaultCalendarArray()[0].set(defYear, defMonth, defDay - PLAYBACK_START_STOP_DAY_SPACE, defHour, defMinute, 0);
    }

    /**
     * Returns the shared array itself, so a caller's changes are seen by every later caller; the
     * values are never refreshed after class load.
     */
    public static Calendar[] getDefaultCalendarArray() {
        return mDefaultCalendarArray;
    }

}
