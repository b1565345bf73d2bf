// Stand-in for the device network SDK: its local settings.
package com.hikvision.netsdk;

public class NET_DVR_SDKLOCAL_CFG extends NET_DVR_CONFIG {
    public byte byEnableAbilityParse;
}
