// Stand-in for the SDK's delete-alarms request bean (its fields are the form parameters).
package com.videogo.openapi.model;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class EZAlarmDeleteMultipleAlarmsInfo extends BaseInfo {
    @HttpParam(name = "deleteString")
    private String deleteString;

    public void setDeleteString(String deleteString) {
        this.deleteString = deleteString;
    }
}
