// Stand-in for the device network SDK: a remote control order (2036: arm subsystem byIndex, 1 away / 3 stay).
package com.hikvision.netsdk;

public class NET_DVR_CONTROL_PARAM extends NET_DVR_CONFIG {
    public byte byIndex;
    public int dwControlParam;
}
