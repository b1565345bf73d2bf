/*
 * Callbacks the controller uses to hand the probe result, the add result and a close request back
 * to its screen.
 */
package com.hikvision.ivms4520ezviz.controller.device.seriesNumSearch;

import com.hikvision.ivms4520ezviz.controller.base.OnBaseControllerListener;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

/**
 * 通过序列号添加设备流程的Contrller，搜索设备，用户添加设备
 */
public interface NewSeriesNumSearchControllerListener extends OnBaseControllerListener
{
    /**
     * 搜索设备结果回调
     */
    public void searchDeviceSyncTask(EZProbeDeviceInfo deviceInfo, Boolean result, int error,
            String mDeviceSerialNo);

    public void finishActivity();

    /**
     * result is false when adding failed; the serial and verify code are passed back unchanged
     * from the request.
     */
    public void addDeviceSyncTask(Boolean result, String mDeviceSerialNo, String mVerifyCode);

}
