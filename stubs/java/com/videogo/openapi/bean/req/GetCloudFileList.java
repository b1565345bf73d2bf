// Stand-in for the SDK's cloud recording list request bean (its fields are the form parameters).
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class GetCloudFileList extends BaseInfo {
    @HttpParam(name = "startTime")
    private String startTime;
    @HttpParam(name = "endTime")
    private String endTime;
    @HttpParam(name = "pageSize")
    private int pageSize;
    @HttpParam(name = "pageStart")
    private int pageStart;
    @HttpParam(name = "cameraId")
    private String cameraId;

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }
}
