/*
 * Maps the numeric alarm type codes sent by the cloud to a display string resource, with UNKNOWN
 * as the fallback for codes not listed.
 */
package com.hikvision.ivms4520ezviz.controller.message;

import com.hikvision.ivms4520ezviz.R;

/**
 * <p>
 * 告警类型：云端告警类型编号与显示文字
 * </p>
 */
public enum AlarmType {
    /** 未知类型，找不到编号时使用 */
    UNKNOWN(-1, R.string.alarm_type_unknown),
    /** 红外事件 */
    INFRARED_EVENT(10000, R.string.alarm_type_infrared_event),
    /** 移动侦测 */
    MOTION_DETECTION(10002, R.string.alarm_type_motion_detection),
    /** 门磁 */
    DOOR_CONTACT(10004, R.string.alarm_type_door_contact),
    /** 烟感 */
    SMOKE(10005, R.string.alarm_type_smoke),
    /** 告警输入（IO） */
    IO(10007, R.string.alarm_type_io),
    /** 红外探测 */
    INFRARED_DETECTOR(10010, R.string.alarm_type_infrared_detector),
    /** 越界侦测 */
    LINE_CROSSING(10013, R.string.alarm_type_line_crossing),
    /** 区域入侵 */
    INTRUSION(10014, R.string.alarm_type_intrusion);

    private final int mId;
    private final int mTextResId;

    AlarmType(int id, int textResId) {
        mId = id;
        mTextResId = textResId;
    }

    public int getTextResId() {
        return mTextResId;
    }

    /**
     * 根据告警类型编号查找，找不到时返回UNKNOWN，不返回null
     */
    public static AlarmType getAlarmTypeById(int id) {
        // Linear scan over every constant: 10002 returns MOTION_DETECTION, an unlisted code such
        // as 10001 returns UNKNOWN, and -1 also returns UNKNOWN because that is its own code.
        for (AlarmType type : values()) {
            if (type.mId == id) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
