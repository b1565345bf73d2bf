// Stand-in for the SDK's device info request bean (its fields are the form parameters).
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class GetDeviceInfo extends BaseInfo {
    @HttpParam(name = "deviceSerial")
    private String deviceSerial;

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
