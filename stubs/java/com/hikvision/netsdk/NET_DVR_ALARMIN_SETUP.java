// Stand-in for the device network SDK: the zones (1 at the zone number) that a bypass call acts on.
package com.hikvision.netsdk;

public class NET_DVR_ALARMIN_SETUP extends NET_DVR_CONFIG {
    public byte[] byAssiciateAlarmIn = new byte[64];
}
