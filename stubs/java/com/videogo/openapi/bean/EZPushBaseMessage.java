// Stand-in for the SDK's push message base bean.
package com.videogo.openapi.bean;

public class EZPushBaseMessage {
    private int messageType;
    private String deviceSerial;

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
