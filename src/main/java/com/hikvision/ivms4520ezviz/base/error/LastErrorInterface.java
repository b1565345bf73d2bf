package com.hikvision.ivms4520ezviz.base.error;

/** 调用需要错误信息返回的接口需要实现接口调用 **/
public interface LastErrorInterface {

    /**
     * 获取时错误码
     * @return int 错误码
     */
    public int getLastError();

    /** 设置上次的错误码 **/
    public void setLastError(int errorCode);

    /** 设置上次的错误码(CAS) **/
    public void setLastErrorCAS(int errorCode);

    /** 设置上次的错误码(RTSP) **/
    public void setLastErrorRTSP(int errorCode);

    /** 设置上次的错误码(PLAYSDK) **/
    public void setLastErrorPlaySDK(int errorCode);
}
