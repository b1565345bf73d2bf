// Stand-in for the SDK's device play info answer bean (filled from the cloud's JSON).
package com.videogo.openapi.bean.resp;

public class EZDevicePlayInfo {
    private String deviceSerial;

    public String getDeviceSerial() {
        return deviceSerial;
    }
}
