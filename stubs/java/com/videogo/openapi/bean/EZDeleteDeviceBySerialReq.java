// Stand-in for the SDK's delete-device-by-serial request bean.
package com.videogo.openapi.bean;

import com.videogo.openapi.annotation.Serializable;

public class EZDeleteDeviceBySerialReq {
    @Serializable(name = "params")
    public Params params = new Params();

    @Serializable
    public static class Params {
        @Serializable(name = "deviceSerial")
        public String deviceSerial;

        @Serializable(name = "accessToken")
        public String accessToken;

        @Serializable(name = "featureCode")
        public String featureCode;
    }
}
