/*
 * Callback through which the association-channel screen reports a tapped channel, together with
 * the device group it belongs to.
 */
package com.hikvision.ivms4520ezviz.view.alarmarea.alarmAreaSetting;

import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

/**
 * 关联通道设置界面控制接口
 */
public interface AssociationChannelSettingViewHandlerListener extends OnBaseViewHandlerListener {

    public void requestChildClickAction(LocalEZVIZDevice device, LocalEZVIZChannel channelInfo);

}
