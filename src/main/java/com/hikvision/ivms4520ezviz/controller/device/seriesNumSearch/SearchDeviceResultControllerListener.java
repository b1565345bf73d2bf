/*
 * Callbacks for a SearchDeviceResultController owner: the add-device result with its serial and
 * code, and a finish request.
 */
package com.hikvision.ivms4520ezviz.controller.device.seriesNumSearch;

import com.hikvision.ivms4520ezviz.controller.base.OnBaseControllerListener;

public interface SearchDeviceResultControllerListener extends OnBaseControllerListener
{
    public void addDeviceSyncTask(Boolean result, String deviceId, String verifyCode);

    public void finishActivity();
}
