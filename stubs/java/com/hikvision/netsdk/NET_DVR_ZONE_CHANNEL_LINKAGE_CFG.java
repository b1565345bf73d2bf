// Stand-in for the device network SDK: the camera to link to a zone (set 2209).
package com.hikvision.netsdk;

public class NET_DVR_ZONE_CHANNEL_LINKAGE_CFG extends NET_DVR_CONFIG {
    public NET_DVR_SINGLE_CHANNEL_LINKAGE_CFG[] struLinkChannels = {new NET_DVR_SINGLE_CHANNEL_LINKAGE_CFG()};
}
