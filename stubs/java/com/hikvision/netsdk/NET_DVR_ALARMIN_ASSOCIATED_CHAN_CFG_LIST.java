// Stand-in for the device network SDK: zones' linked cameras, slot i answering condition slot i (2229).
package com.hikvision.netsdk;

public class NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG_LIST extends NET_DVR_CONFIG {
    public NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG[] struAssociatedChanCfg = new NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG[64];

    public NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG_LIST() {
        for (int i = 0; i < struAssociatedChanCfg.length; i++) {
            struAssociatedChanCfg[i] = new NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG();
        }
    }
}
