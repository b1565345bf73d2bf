package com.hikvision.ivms4520ezviz.view.device.deviceSetting;

import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

/**
 * 设备配置页面视图监听
 */
public interface DeviceSettingViewHandlerListener extends OnBaseViewHandlerListener {

    /**
     * 保存配置
     */
    void requestSaveSettingAction(boolean enable,int volume);
}
