// Stand-in for the SDK's device request bean (its fields are the form parameters).
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class BaseDeviceInfo extends BaseInfo {
    @HttpParam(name = "deviceId")
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
