/*
 * Device search and setup: startSADP takes a search interval and pairs with stopSADP and
 * clearUpSADP, activeDevice and modifyDeviceNetParam act on an SADPDevice with a password, and a
 * listener receives sadpDeviceDoUpdate.
 */
package com.hikvision.ivms4520ezviz.business.interfaces;

import com.hikvision.ivms4520ezviz.entity.device.SADPDevice;

/**
 * 功能描述：主要用于添加设备业务接口
 * 
 * 
 */
public interface ISADPBusiness
{
    
    boolean startSADP(int searchInterval);
    
    boolean stopSADP();

    int clearUpSADP();
    
    boolean activeDevice(String randomPass, SADPDevice device);
    
    boolean modifyDeviceNetParam(String randomPass, SADPDevice device);
    
    void setOnSearchDeviceListener(OnSearchDeviceListener listener);
    
    public interface OnSearchDeviceListener
    {
        void sadpDeviceDoUpdate();
        
    }
}
