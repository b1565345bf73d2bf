// Stand-in for the SDK's video level request bean (its fields are the form parameters).
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class SetVideoLevel extends BaseInfo {
    @HttpParam(name = "cameraId")
    private String cameraId;
    @HttpParam(name = "deviceSerial")
    private String deviceSerial;
    @HttpParam(name = "videoLevel")
    private int videoLevel;

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }
}
