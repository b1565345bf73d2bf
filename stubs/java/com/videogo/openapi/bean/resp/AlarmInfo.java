// Stand-in for the SDK's alarm answer bean (filled from the cloud's JSON).
package com.videogo.openapi.bean.resp;

public class AlarmInfo {
    private String deviceSerial;

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
