// Stand-in for the device network SDK: one zone in a zone parameter list.
package com.hikvision.netsdk;

public class NET_DVR_SINGLE_ALARMIN_PARAM {
    public byte[] byName = new byte[32];
    public int wZoneNo;
    public int wDetectorType;
    public byte byType;
    public byte byJointSubSystem;
    public int wInDelay;
    public int wOutDelay;
    /** 0 有线防区, 1 无线防区 */
    public byte byZoneSignalType;
    public byte[] byDetectorSerialNo = new byte[32];
    /** 1: the enrolled detector fixes the detector type */
    public byte byDisableDetectorTypeCfg;
}
