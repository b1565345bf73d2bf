// Stand-in for the SDK's alarm request bean (its fields are the form parameters).
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class BaseAlarmInfo extends BaseInfo {
    @HttpParam(name = "alarmId")
    private String alarmId;

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }
}
