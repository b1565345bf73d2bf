/*
 * Callback fired once a zone's parameters are saved and the device's local copy is updated.
 */
package com.hikvision.ivms4520ezviz.controller.alarmarea.alarmAreaSetting;

import com.hikvision.ivms4520ezviz.controller.base.OnBaseControllerListener;

public interface AlarmAreaSettingControllerListener extends OnBaseControllerListener {

    void setParamSuccess();
}
