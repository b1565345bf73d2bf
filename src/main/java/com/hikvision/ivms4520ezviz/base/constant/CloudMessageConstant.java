/*
 * Holds string keys that mark whether a screen was opened from a cloud message or from a
 * notification, the alarm message type 1, and the field names that separate zone, channel and
 * partition alarms.
 */
package com.hikvision.ivms4520ezviz.base.constant;

public class CloudMessageConstant {
    /** 是否从云消息跳转界面 **/
    public static final String IS_FROM_CLOUDMESSAGE = "IS_FROM_CLOUDMESSAGE";
    /** 是否从设置界面的消息提醒进入messageCenterActivity **/
    public static final String IS_FROM_NOTIFICATION = "is_from_notification";
    /**
     * 传递告警类型，与消息推送keyType一致
     */
    public static final int ALARM_MESSAGE_TYPE = 1;
    /** 防区报警 **/
    public static final String ZONE_TYPE_ALARM = "zoneNo";
    /** 通道报警 **/
    public static final String CHAN_TYPE_ALARM = "chanNo";
    /** 分区报警 **/
    public static final String PARTITION_TYPE_ALARM = "partitionNo";
}
