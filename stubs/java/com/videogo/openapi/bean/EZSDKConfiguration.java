// Stand-in for the SDK's configuration (push addresses and stream limits) bean.
package com.videogo.openapi.bean;

public class EZSDKConfiguration {
    private String pushAddr;
    private String pushAuthAddr;
    private StreamLimitInfoEntity streamLimitInfo;

    public String getPushAddr() {
        return pushAddr;
    }

    public String getPushAuthAddr() {
        return pushAuthAddr;
    }

    public void setStreamLimitInfo(StreamLimitInfoEntity streamLimitInfo) {
        this.streamLimitInfo = streamLimitInfo;
    }

    public static class StreamLimitInfoEntity {
    }
}
