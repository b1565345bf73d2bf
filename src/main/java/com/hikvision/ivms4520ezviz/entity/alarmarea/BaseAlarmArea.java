/*
 * Holds the state common to one alarm area: its name and number plus integer codes for alarm,
 * bypass, arm, breakdown, tamper, memory, connection and power status. Values are set and read
 * through plain accessors that do no checks. compareToByAreaNo orders areas by area number for
 * sorting. Because the class is Serializable with a fixed serialVersionUID, instances and
 * subclasses such as AlarmArea can be written out and read back as long as the field layout stays
 * compatible.
 */
package com.hikvision.ivms4520ezviz.entity.alarmarea;

import java.io.Serializable;

public class BaseAlarmArea implements Serializable {

    /**
     * Fixed so that compatible changes to this class do not alter the version id and break reading
     * of earlier serialized instances.
     */
    private static final long serialVersionUID = -3450064362986273896L;

    protected String mAreaName = "";

    /**
     * The area number and the alarm, arm, tamper and memory statuses start at -1, while bypass,
     * breakdown, connection and power start at 0.
     */
    protected int mAlarmAreaNo = -1;

    protected int mAlarmStatus = -1;

    protected int mBypassStatus = 0;

    private int mArmStatus = -1;

    protected int mBreakdownStatus = 0;

    private int mAlarmInTamperStatus = -1;

    private int mAlarmInMemoryStatu = -1;

    private int mDetectorConnectionStatus = 0;

    private int mDetectorPower = 0;

    public BaseAlarmArea() {
        super();
    }

    /**
     * Sets only the name, number and alarm status; every other status keeps its declared default.
     */
    public BaseAlarmArea(String alarmAreaName, int nAlarmAreaNo, int status) {
        super();
        this.mAreaName = alarmAreaName;
        this.mAlarmAreaNo = nAlarmAreaNo;
        this.mAlarmStatus = status;
    }

    public void setBreakdownStatus(int breakdownStatus) {
        this.mBreakdownStatus = breakdownStatus;
    }

    public int getBreakdownStatus() {
        return mBreakdownStatus;
    }

    /**
     * @param areaName
     *            the areaName to set
     */
    public void setAreaName(String areaName) {

        this.mAreaName = areaName;
    }

    /**
     * @return the areaName
     */
    public String getAreaName() {

        return mAreaName;
    }

    /**
     * @param areaNo
     *            the areaNo to set
     */
    public void setAreaNo(int areaNo) {

        this.mAlarmAreaNo = areaNo;
    }

    /**
     * @return the areaNo
     */
    public int getAreaNo() {

        return mAlarmAreaNo;
    }

    /**
     * @param alarmStatus
     *            the alarmStatus to set
     */
    public void setAlarmStatus(int alarmStatus) {

        this.mAlarmStatus = alarmStatus;
    }

    /**
     * @return the alarmStatus
     */
    public int getAlarmStatus() {

        return mAlarmStatus;
    }

    /**
     * @param bypassStatus
     *            the bypassStatus to set
     */
    public void setBypassStatus(int bypassStatus) {

        this.mBypassStatus = bypassStatus;
    }

    /**
     * @return the bypassStatus
     */
    public int getBypassStatus() {

        return mBypassStatus;
    }

    public int getArmStatus() {
        return mArmStatus;
    }

    public void setArmStatus(int mArmStatus) {
        this.mArmStatus = mArmStatus;
    }

    public int getDetectorPower() {
        return mDetectorPower;
    }

    public void setDetectorPower(int detectorPower) {
        this.mDetectorPower = detectorPower;
    }

    public int getDetectorConnectionStatus() {
        return mDetectorConnectionStatus;
    }

    public void setDetectorConnectionStatus(int connectionStatus) {
        this.mDetectorConnectionStatus = connectionStatus;
    }

    public int getAlarmInTamperStatus() {
        return mAlarmInTamperStatus;
    }

    public void setAlarmInTamperStatus(int alarmInTamperStatus) {
        this.mAlarmInTamperStatus = alarmInTamperStatus;
    }

    /**
     * The byte is sign-extended into the int field, so a byte above 127 is stored as a negative
     * number; for example, (byte) 200 reads back as -56.
     */
    public void setAlarmInMemoryStatus(byte alarmInMemoryStatu) {
        this.mAlarmInMemoryStatu = alarmInMemoryStatu;
    }

    public int getAlarmInMemoryStatus() {
        return mAlarmInMemoryStatu;
    }

    /**
     * Compares the numbers instead of subtracting them, so extreme values cannot overflow. With
     * this area at Integer.MIN_VALUE and the other at 1, subtraction would wrap to a positive
     * result, while this returns -1. Equal numbers, such as 3 and 3, return 0, and a null argument
     * throws NullPointerException.
     */
    public int compareToByAreaNo(BaseAlarmArea anotherAlarmArea) {
        if (mAlarmAreaNo < anotherAlarmArea.mAlarmAreaNo) {
            return -1;
        } else if (mAlarmAreaNo > anotherAlarmArea.mAlarmAreaNo) {
            return 1;
        } else {
            return 0;
        }
    }

}
