package com.hikvision.ivms4520ezviz.entity.playback;

import java.util.Calendar;

/**
 * 一段远程录像文件的起止时间（时间条和连续回放使用）
 * The getters hand out the stored Calendars, so a caller can clamp them in place.
 */
public class FileInfo {

    private final Calendar mStartTime;

    private final Calendar mStopTime;

    public FileInfo(Calendar startTime, Calendar stopTime) {
        mStartTime = startTime;
        mStopTime = stopTime;
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public Calendar getStopTime() {
        return mStopTime;
    }

    public long getStartTimeInMillis() {
        return mStartTime.getTimeInMillis();
    }

    public long getStopTimeInMillis() {
        return mStopTime.getTimeInMillis();
    }
}
