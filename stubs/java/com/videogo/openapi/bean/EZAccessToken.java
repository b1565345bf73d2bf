// Stand-in for the SDK's access token (token and its lifetime in seconds) bean.
package com.videogo.openapi.bean;

public class EZAccessToken {
    private String accessToken;
    private int expire;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }
}
