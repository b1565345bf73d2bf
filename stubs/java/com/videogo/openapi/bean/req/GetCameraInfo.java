// Stand-in for the SDK's camera info request bean (its fields are the form parameters).
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class GetCameraInfo extends BaseInfo {
    @HttpParam(name = "cameraNo")
    private int cameraNo;
    @HttpParam(name = "deviceSerial")
    private String deviceSerial;

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
