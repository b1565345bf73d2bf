// Stand-in for the SDK's stream server request bean (its fields are the form parameters).
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class GetStreamServer extends BaseInfo {
    @HttpParam(name = "ISPType")
    private int ISPType;

    public void setISPType(int ISPType) {
        this.ISPType = ISPType;
    }
}
