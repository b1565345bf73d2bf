// Stand-in for the device network SDK: the zones that a list query asks for (-1 = unused slot).
package com.hikvision.netsdk;

public class NET_DVR_MULTI_ALARMIN_COND extends NET_DVR_CONFIG {
    public int[] iZoneNo = new int[64];
}
