// Stand-in for the SDK's alarm list request bean (its fields are the form parameters).
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class GetAlarmInfoList extends BaseInfo {
    @HttpParam(name = "cameraId")
    private String cameraId;
    @HttpParam(name = "startTime")
    private String startTime;
    @HttpParam(name = "endTime")
    private String endTime;
    @HttpParam(name = "status")
    private int status;
    @HttpParam(name = "alarmType")
    private int alarmType;
    @HttpParam(name = "pageSize")
    private int pageSize;
    @HttpParam(name = "pageStart")
    private int pageStart;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }
}
