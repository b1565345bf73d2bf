// Stand-in for the SDK's secure SMS check transfer request bean.
package com.videogo.openapi.model.req;

import com.videogo.openapi.annotation.Serializable;

public class SecureValidateReq {
    @Serializable(name = "params")
    public Params params = new Params();

    @Serializable
    public static class Params {
        @Serializable(name = "smsCode")
        public String smsCode;

        @Serializable(name = "accessToken")
        public String accessToken;
    }
}
