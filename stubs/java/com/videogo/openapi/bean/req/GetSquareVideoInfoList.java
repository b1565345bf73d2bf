// Stand-in for the SDK's square video list request bean (its fields are the form parameters).
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class GetSquareVideoInfoList extends BaseInfo {
    @HttpParam(name = "channel")
    private int channel;
    @HttpParam(name = "pageStart")
    private int pageStart;
    @HttpParam(name = "pageSize")
    private int pageSize;

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
