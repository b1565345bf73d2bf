// Stand-in for the device network SDK: one zone's linked camera (the host keeps one per zone).
package com.hikvision.netsdk;

public class NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG {
    public NET_DVR_SINGLE_ASSOCIATED_CHAN_CFG[] struSingleChanCfg = {new NET_DVR_SINGLE_ASSOCIATED_CHAN_CFG()};
}
