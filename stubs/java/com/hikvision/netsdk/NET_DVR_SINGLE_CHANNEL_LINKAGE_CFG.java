// Stand-in for the device network SDK: a camera to link (blank serial and channel 0 unlink).
package com.hikvision.netsdk;

public class NET_DVR_SINGLE_CHANNEL_LINKAGE_CFG {
    public byte[] byDevSerialNum = new byte[32];
    public int dwChannel;
}
