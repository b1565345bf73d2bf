// Stand-in for the SDK's device picture request bean (its fields are the form parameters).
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class UuidInfo extends BaseInfo {
    @HttpParam(name = "uuid")
    private String uuid;
    @HttpParam(name = "x")
    private int x;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setX(int x) {
        this.x = x;
    }
}
