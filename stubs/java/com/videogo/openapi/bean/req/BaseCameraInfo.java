// Stand-in for the SDK's camera request bean (its fields are the form parameters).
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class BaseCameraInfo extends BaseInfo {
    @HttpParam(name = "cameraId")
    private String cameraId;

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }
}
