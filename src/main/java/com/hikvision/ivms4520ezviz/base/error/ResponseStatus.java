/*
 * Plain holder for one request's response: an int status code, its explanation, a detailed
 * sub-code kept as text, and the request URL. ErrorsManager keeps one per thread through
 * setResponseStatus. Fields start as 0 or null until they are set.
 */
package com.hikvision.ivms4520ezviz.base.error;

/**
 * url请求响应状态
 */
public class ResponseStatus {

    private int mStatusCode;//返回接口响应码

    private String mStatusString;//接口返回解释

    private String mSubStatusCode;//详细状态码

    private String mRequestURL;

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int mStatusCode) {
        this.mStatusCode = mStatusCode;
    }

    public String getStatusString() {
        return mStatusString;
    }

    public void setStatusString(String mStatusString) {
        this.mStatusString = mStatusString;
    }

    public String getSubStatusCode() {
        return mSubStatusCode;
    }

    public void setSubStatusCode(String mSubStatusCode) {
        this.mSubStatusCode = mSubStatusCode;
    }

    public String getRequestURL() {
        return mRequestURL;
    }

    public void setRequestURL(String mRequestURL) {
        this.mRequestURL = mRequestURL;
    }
}
