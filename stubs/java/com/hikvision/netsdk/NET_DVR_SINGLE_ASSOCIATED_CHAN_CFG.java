// Stand-in for the device network SDK: a linked camera as the host reports it.
package com.hikvision.netsdk;

public class NET_DVR_SINGLE_ASSOCIATED_CHAN_CFG {
    public int dwChannel;
    public byte[] byDevSerialNo = new byte[32];
}
