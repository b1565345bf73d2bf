// Stand-in for the SDK's add-device request bean (its fields are the form parameters).
package com.videogo.openapi.model;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class EZDeviceAddDeviceInfo extends BaseInfo {
    @HttpParam(name = "deviceSN")
    private String deviceSN;

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }
}
