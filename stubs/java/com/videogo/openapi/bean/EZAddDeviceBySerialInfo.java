// Stand-in for the SDK's add-device-by-serial request bean.
package com.videogo.openapi.bean;

import com.videogo.openapi.annotation.Serializable;

public class EZAddDeviceBySerialInfo {
    @Serializable(name = "params")
    public Params params = new Params();

    @Serializable
    public static class Params {
        @Serializable(name = "deviceSerial")
        public String deviceSerial;

        @Serializable(name = "validateCode")
        public String validateCode;

        @Serializable(name = "accessToken")
        public String accessToken;
    }
}
