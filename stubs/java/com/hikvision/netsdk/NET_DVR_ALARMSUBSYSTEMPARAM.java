// Stand-in for the device network SDK: a subsystem's enter/exit delays in seconds (get 2001).
package com.hikvision.netsdk;

public class NET_DVR_ALARMSUBSYSTEMPARAM extends NET_DVR_CONFIG {
    public int wEnterDelay;
    public int wExitDelay;
}
