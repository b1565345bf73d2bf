// Stand-in for the SDK's SMS code request bean (its fields are the form parameters).
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class GetSmsCodeInfo extends BaseInfo {
    @HttpParam(name = "type")
    private int type;
    @HttpParam(name = "sign")
    private String sign;
    @HttpParam(name = "phone")
    private String phone;

    public void setType(int type) {
        this.type = type;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
