// Stand-in for the SDK's camera list request bean (its fields are the form parameters).
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class GetCameraInfoList extends BaseInfo {
    @HttpParam(name = "pageStart")
    private int pageStart;
    @HttpParam(name = "pageSize")
    private int pageSize;

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
