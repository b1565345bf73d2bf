/*
 * Callbacks a DeviceSettingController fires on the main thread when its load or save task
 * finishes.
 */
package com.hikvision.ivms4520ezviz.controller.device.deviceSetting;

import com.hikvision.ivms4520ezviz.controller.base.OnBaseControllerListener;

public interface DeviceSettingControllerListener extends OnBaseControllerListener{

    void saveDeviceDataSyncTaskFinish(Boolean success,Boolean enabled);

    void getDeviceDataSyncTaskFinish(Boolean success);
}
