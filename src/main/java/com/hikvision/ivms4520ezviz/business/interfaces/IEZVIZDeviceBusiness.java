/*
 * startConfigWifi takes an SSID, password and DeviceDiscoveryListener and pairs with
 * stopConfigWifi; the server methods add a device by serial and verify code, delete one by serial,
 * fetch cameras a page at a time and probe a serial's info.
 */
package com.hikvision.ivms4520ezviz.business.interfaces;

import android.content.Context;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

/**
 * 功能描述： 对与设备的添加删除业务
 *
 */
public interface IEZVIZDeviceBusiness
{
    
    void startConfigWifi(Context context, String ssid, String password, DeviceDiscoveryListener listener);
    
    void stopConfigWifi();
    
    boolean addDeviceWithServer(String deviceSerial, String verifyCode);
    
    boolean deleteDeviceWithServer(String deviceSerial);
    
    boolean getAllCameraWithServer(int pageNo, int pageSize);

    EZProbeDeviceInfo probeDeviceInfo(String deviceSerial);
}
