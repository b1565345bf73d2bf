// Stand-in for the SDK's alarm push message bean.
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZPushAlarmMessage extends EZPushBaseMessage {
    private Calendar messageTime;
    private int alarmType;
    private String picUrl;
    private String videoUrl;

    public void setMessageTime(Calendar messageTime) {
        this.messageTime = messageTime;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
