/*
 * Holds one alarm message in a form that can be passed between Android components. The EZAlarmInfo
 * constructor copies the alarm's fields, and writeToParcel and CREATOR flatten the object into a
 * Parcel and rebuild it from one. The two must handle the same fields in the same order, since a
 * Parcel carries no field names. Fields the EZAlarmInfo constructor does not set (system, zone,
 * association and customer type) keep their declared defaults until a setter or a parcel read
 * changes them.
 */
package com.hikvision.ivms4520ezviz.entity.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.openapi.EZAlarmInfo;

/**
 * Parcelable message bean built from an EZAlarmInfo.
 */

public class LocalEZVIZMessage implements Parcelable{

    /**
     * These defaults apply to objects built with the no-argument constructor or from a null
     * EZAlarmInfo; the system and zone numbers start at -1 and change only through their setters
     * or through CREATOR.
     */
    private int isRead = 0;
    private int mSystemNo = -1;
    private int mZoneNo = -1;
    private int mAssociationChannelNo = 0;

    /**
     * mAlarmStart is not part of the parcel layout, so on an object rebuilt by CREATOR this
     * returns null.
     */
    public String getAlarmStart() {
        return mAlarmStart;
    }

    public int getAlarmType() {
        return mAlarmType;
    }

    public String getAlarmName() {
        return mAlarmName;
    }

    public boolean getAlarmEncryption() {
        return mAlarmEncryption;
    }

    public String getDeviceSerial() {
        return mDeviceSerial;
    }

    public String getCheckSum() {
        return mCheckSum;
    }

    public String getAlarmPicUrl() {
        return mAlarmPicUrl;
    }

    public String getAlarmId() {
        return mAlarmId;
    }

    public void setAlarmStartTime(String mAlarmStartTime) {
        this.mAlarmStartTime = mAlarmStartTime;
    }

    public void setAlarmPicUrl(String mAlarmPicUrl) {
        this.mAlarmPicUrl = mAlarmPicUrl;
    }

    public void setAlarmType(int mAlarmType) {
        this.mAlarmType = mAlarmType;
    }

    public void setAlarmName(String mAlarmName) {
        this.mAlarmName = mAlarmName;
    }

    public void setCheckSum(String mCheckSum) {
        this.mCheckSum = mCheckSum;
    }

    // alarm start time
    private String mAlarmStart;
    private int mAlarmType;
    private String mAlarmName;
    // whether the alarm is encrypted
    private boolean mAlarmEncryption;
    // alarm devices serial number
    private String mDeviceSerial;
    private String mCheckSum;
    private String mAlarmPicUrl;
    private String mAlarmId;
    /**
     * Filled from the same getAlarmStartTime() call as mAlarmStart, but unlike mAlarmStart it is
     * written to and read from the parcel, so this is the start time that survives a round trip
     * through CREATOR.
     */
    private String mAlarmStartTime;
    private int mChannelNo;

    private String mAssociationDeviceSerial;
    private String mCustomerType = "";

    public void setChannelNo(int channelNo) {
        this.mChannelNo = channelNo;
    }

    public int getDelayTime() {
        return mDelayTime;
    }

    public int getPreTime() {
        return mPreTime;
    }

    public void setPreTime(int preTime) {
        this.mPreTime = preTime;
    }

    public void setDelayTime(int delayTime) {
        this.mDelayTime = delayTime;
    }

    private int mDelayTime;
    private int mPreTime;

    public LocalEZVIZMessage() {
        
    }
    
    public LocalEZVIZMessage(EZAlarmInfo alarmMsg) {
        
        // With a null alarmMsg every field keeps its declared default, e.g. isRead 0 and
        // mAlarmType 0, and every string except mCustomerType stays null.
        if (null != alarmMsg) {
            mAlarmStart = alarmMsg.getAlarmStartTime();
            mAlarmType = alarmMsg.getAlarmType();
            mAlarmName = alarmMsg.getAlarmName();
            mAlarmEncryption = alarmMsg.getAlarmEncryption();
            mDeviceSerial = alarmMsg.getDeviceSerial();
            mCheckSum = alarmMsg.getCheckSum();
            mAlarmPicUrl = alarmMsg.getAlarmPicUrl();
            mAlarmId = alarmMsg.getAlarmId();
            isRead = alarmMsg.getIsRead();
            mAlarmStartTime = alarmMsg.getAlarmStartTime();
            mChannelNo = alarmMsg.getChannelNo();
            mDelayTime = alarmMsg.getDelayTime();
            mPreTime = alarmMsg.getPreTime();
        }
        
    }

    @Override
    public int describeContents() {

        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public String toString() {

        // Concatenating with an empty string yields the text "null" when no alarm id is set,
        // rather than returning null.
        return "" + mAlarmId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the layout CREATOR reads back; adding, removing or reordering a
        // field on one side but not the other shifts every later read onto the wrong value.
        dest.writeString(mAlarmId);
        dest.writeString(mAlarmName);
        dest.writeInt(mChannelNo);
        dest.writeInt(mAlarmType);
        dest.writeString(mAlarmPicUrl);
        dest.writeInt(isRead);
        dest.writeString(mAlarmStartTime);
        // The boolean goes out as one byte, 1 for true and 0 for false; CREATOR maps only 1 back
        // to true.
        dest.writeByte((byte)(mAlarmEncryption ? 1 : 0));
        dest.writeString(mCheckSum);
        dest.writeInt(mDelayTime);
        dest.writeInt(mPreTime);
        dest.writeInt(mSystemNo);
        dest.writeInt(mZoneNo);

        dest.writeString(mDeviceSerial);

        dest.writeInt(mAssociationChannelNo);
        dest.writeString(mAssociationDeviceSerial);

        dest.writeString(mCustomerType);
    }

    /**
     * Android looks up this public static field by name to rebuild objects from a Parcel, so it
     * must keep the name CREATOR.
     */
    public static final Creator<LocalEZVIZMessage> CREATOR = new Creator<LocalEZVIZMessage>() {

        @Override
        public LocalEZVIZMessage createFromParcel(Parcel source) {
            // Starts from the defaults of the empty constructor, then overwrites each parcelled
            // field through its setter in writeToParcel's order.
            LocalEZVIZMessage localAlarmInfo = new LocalEZVIZMessage();
            localAlarmInfo.setAlarmId(source.readString());
            localAlarmInfo.setAlarmName(source.readString());
            localAlarmInfo.setChannelNo(source.readInt());
            localAlarmInfo.setAlarmType(source.readInt());
            localAlarmInfo.setAlarmPicUrl(source.readString());
            localAlarmInfo.setIsRead(source.readInt());
            localAlarmInfo.setAlarmStartTime(source.readString());
            localAlarmInfo.setAlarmIsEncyption((source.readByte() == 1) ? true : false);
            localAlarmInfo.setCheckSum(source.readString());
            localAlarmInfo.setDelayTime(source.readInt());
            localAlarmInfo.setPreTime(source.readInt());
            localAlarmInfo.setSystemNo(source.readInt());
            localAlarmInfo.setZoneNo(source.readInt());

            localAlarmInfo.setDeviceSerial(source.readString());

            localAlarmInfo.setAssociationChannelNo(source.readInt());
            localAlarmInfo.setAssociationDeviceSerial(source.readString());
            localAlarmInfo.setCustomerType(source.readString());

            return localAlarmInfo;
        }

        @Override
        public LocalEZVIZMessage[] newArray(int size) {
            // Returns an array of nulls of the requested length, which the framework fills when it
            // reads arrays of this type.
            return new LocalEZVIZMessage[size];
        }
    };

    public void setAlarmIsEncyption(boolean isEncryption) {
        this.mAlarmEncryption = isEncryption;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.mDeviceSerial = deviceSerial;
    }

    public void setAlarmId(String alarmId) {
        this.mAlarmId = alarmId;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getAlarmStartTime() {
        return mAlarmStartTime;
    }

    public int getChannelNo() {
        return mChannelNo;
    }

    public int getZoneNo() {
        return mZoneNo;
    }

    public void setZoneNo(int zoneNo) {
        this.mZoneNo = zoneNo;
    }

    public int getSystemNo() {
        return mSystemNo;
    }

    public void setSystemNo(int systemNo) {
        this.mSystemNo = systemNo;
    }

    public void setAssociationChannelNo(int mAssociationChannelNo) {
        this.mAssociationChannelNo = mAssociationChannelNo;
    }

    public int getAssociationChannelNo() {
        return mAssociationChannelNo;
    }

    public String getAssociationDeviceSerial() {
        return mAssociationDeviceSerial;
    }

    public void setAssociationDeviceSerial(String associationDeviceSerial) {
        this.mAssociationDeviceSerial = associationDeviceSerial;
    }

    public String getCustomerType() {
        return mCustomerType;
    }

    public void setCustomerType(String customerType) {
        this.mCustomerType = customerType;
    }
}
