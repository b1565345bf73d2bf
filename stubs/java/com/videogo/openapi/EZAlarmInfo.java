// Stand-in for the SDK's alarm message bean.
package com.videogo.openapi;

/**
 * Holds one alarm's fields as a plain bean. delayTime and preTime have getters but no setters
 * here, so they always read as 0.
 */
public class EZAlarmInfo {
    private String alarmId;
    private String alarmName;
    private int alarmType;
    private String alarmStartTime;
    private String deviceSerial;
    private int channelNo;
    private int isRead;
    private boolean alarmEncryption;
    private String checkSum;
    private String alarmPicUrl;
    private int delayTime;
    private int preTime;
    private String customerType;
    private String customerInfo;

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmStartTime() {
        return alarmStartTime;
    }

    public void setAlarmStartTime(String alarmStartTime) {
        this.alarmStartTime = alarmStartTime;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public boolean getAlarmEncryption() {
        return alarmEncryption;
    }

    public void setAlarmEncryption(boolean alarmEncryption) {
        this.alarmEncryption = alarmEncryption;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public String getAlarmPicUrl() {
        return alarmPicUrl;
    }

    public void setAlarmPicUrl(String alarmPicUrl) {
        this.alarmPicUrl = alarmPicUrl;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public int getPreTime() {
        return preTime;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }
}
