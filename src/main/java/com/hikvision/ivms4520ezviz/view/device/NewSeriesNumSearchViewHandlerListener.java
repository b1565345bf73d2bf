/*
 * Callbacks NewSeriesNumSearchViewHandler uses to ask its owner to look up a serial, add a device
 * with a verify code, or open WiFi or normal setup.
 */
package com.hikvision.ivms4520ezviz.view.device;

import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

public interface NewSeriesNumSearchViewHandlerListener extends OnBaseViewHandlerListener {
    void requestSearchDevice(String serialNo);

    void requestAddDevice(String deviceSerialNo, String verifyCode);

    void requestWifiSetting(String deviceSerialNo);

    void requestNormalSetting(String serialNo);
}
