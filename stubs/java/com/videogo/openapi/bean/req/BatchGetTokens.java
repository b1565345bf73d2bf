// Stand-in for the SDK's stream tokens request bean (its fields are the form parameters).
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class BatchGetTokens extends BaseInfo {
    @HttpParam(name = "count")
    private int count;

    public void setCount(int count) {
        this.count = count;
    }
}
