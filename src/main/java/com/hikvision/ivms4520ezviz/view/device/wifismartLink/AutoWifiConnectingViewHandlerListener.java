/*
 * Callbacks issued by AutoWifiConnectingViewHandler: changeStatus triggers the step start
 * requests, while button clicks and back presses trigger the others, some of which receive the
 * current status.
 */
package com.hikvision.ivms4520ezviz.view.device.wifismartLink;

import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

/**
 * 自动连接WiFi视图监听 {@link AutoWifiConnectingViewHandlerListener}
 */
public interface AutoWifiConnectingViewHandlerListener extends OnBaseViewHandlerListener{

    /**
     * 开始连接WiFi
     */
    void requestStartConnectWifi();

    /**
     * 开始注册
     */
    void requestStartRegister();

    /**
     * 开始添加
     */
    void requestAddDevice();

    /**
     * 请求成功连接
     */
    void requestSuccessConnect();

    /**
     * 使用网络连接
     */
    void requestUseNetworkConnect();

    /**
     * 重试连接
     */
    void requestRetryConnect(int currenStatus);

    /**
     * 结束当前页面
     */
    void requestFinishActivity(int status);

    /**
     * Called right after requestStartConnectWifi when the Wi-Fi connecting status is set.
     */
    void startSADPSearch();

}
