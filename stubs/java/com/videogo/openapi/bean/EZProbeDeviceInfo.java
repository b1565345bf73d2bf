// Stand-in for the SDK's probed (not yet added) device bean.
package com.videogo.openapi.bean;

public class EZProbeDeviceInfo {
    private String fullSerial;
    private String displayName;

    public String getFullSerial() {
        return fullSerial;
    }

    public void setFullSerial(String fullSerial) {
        this.fullSerial = fullSerial;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
