// Stand-in for the device network SDK: one zone's parameters (get 1183 / set 1182).
package com.hikvision.netsdk;

public class NET_DVR_ALARMIN_PARAM extends NET_DVR_CONFIG {
    public byte[] byName = new byte[32];
    public int wZoneIndex;
    /** index in the host's detector type list, -1 = the last one */
    public int wDetectorType;
    /** index in the host's zone type list, -1 = the last one */
    public byte byType;
    public byte byJointSubSystem;
    public int wInDelay;
    public int wOutDelay;
    /** the host has one siren output */
    public byte[] byAssociateSirenOut = new byte[1];
}
