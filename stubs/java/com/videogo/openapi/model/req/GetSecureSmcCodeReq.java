// Stand-in for the SDK's secure SMS code transfer request bean.
package com.videogo.openapi.model.req;

import com.videogo.openapi.annotation.Serializable;

public class GetSecureSmcCodeReq {
    @Serializable(name = "params")
    public Params params = new Params();

    @Serializable
    public static class Params {
        @Serializable(name = "accessToken")
        public String accessToken;
    }
}
