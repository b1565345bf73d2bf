// Stand-in for the SDK's device bean.
package com.videogo.openapi.bean;

public class EZDeviceInfo {
    private String deviceSerial;
    private String deviceName;
    private String category;
    private int isOnline;
    private int isDefence;
    private String deviceVersion;
    private String supportExtShort;
    private String deviceId;
    private String picUrl;
    private String fullSerial;
    private boolean supportTalk;

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setIsDefence(int isDefence) {
        this.isDefence = isDefence;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getSupportExtShort() {
        return supportExtShort;
    }

    public void setSupportExtShort(String supportExtShort) {
        this.supportExtShort = supportExtShort;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getFullSerial() {
        return fullSerial;
    }

    public void setFullSerial(String fullSerial) {
        this.fullSerial = fullSerial;
    }

    public boolean isSupportTalk() {
        return supportTalk;
    }

    public void setSupportTalk(boolean supportTalk) {
        this.supportTalk = supportTalk;
    }
}
