package com.hikvision.ivms4520ezviz.business.interfaces;

import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.alarmarea.BaseAlarmArea;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.entity.subsystem.LocalSubSystem;

import java.util.ArrayList;

/**
 * 功能描述：报警主机功能业务接口
 */
public interface IAlarmHostBusiness
{
    // 创建用户
    boolean createEzvizUser(LocalEZVIZDevice device);
    
    // 删除用户
    void deleteEzvizUser(LocalEZVIZDevice device);
    
    // 获取报警主机状态
    boolean getAlarmHostStatus(LocalEZVIZDevice device);
    
    // 获取报警主机主区域模拟按键信息
    boolean getAlarmAreaDataByExcutors(LocalEZVIZDevice device);
    
    // 获取报警主机无线区域模拟按键信息
    boolean getWirelessAlarmAreaDataByExcutors(LocalEZVIZDevice device);
    
    // 获取关联通道信息
    boolean getAlarmAreaAssociedData(LocalEZVIZDevice device, ArrayList<AlarmArea> alarmAreaList);
    
    // 获取区域信息
    boolean getAlarmAreaPara(LocalEZVIZDevice device, BaseAlarmArea baseAlarmArea);
    
    /**
     * Writes a zone's settings back to the device, taking the area fields as separate arguments
     * instead of a BaseAlarmArea.
     */
    boolean setAlarmAreaParaEx(LocalEZVIZDevice device, String name, String[] detectorLetters, String[] areaTypeLetters,
        String type, String attr, int inDelay, int outDelay, int partition, int zoneNo);
    
    // 分区布撤防
    boolean subSystemSetupAlarm(LocalEZVIZDevice device, int subSystemNo, int controlParam);
    
    // 分区撤防
    boolean subSystemClearAlarm(LocalEZVIZDevice device, int subSystemNo);
    
    // 报警主机接口
    boolean subSystemCloseAlarm(LocalEZVIZDevice device, int subSystemNo);
    
    // 旁路
    boolean bypassAlarmArea(LocalEZVIZDevice device, final int zoneNo);
    
    // 取消旁路
    boolean unBypassAlarmArea(LocalEZVIZDevice device, final int zoneNo);
    
    // 关联通道
    boolean setAssociateChannel(LocalEZVIZDevice device, String dvrNo, int channel, int zone);
    
    // 添加区域
    boolean addZone(LocalEZVIZDevice device, String serialNo, int id);
    
    // 删除区域
    boolean deleteZone(LocalEZVIZDevice device, String serialNo, int id);
    
    // 进入编辑页面
    boolean getSubSystemData(LocalEZVIZDevice device, LocalSubSystem localSubSystem);
    
    // 保存设置信息
    boolean saveSubSystemData(LocalEZVIZDevice device, LocalSubSystem localSubSystem, int inDelay, int outDelay);
    
    /* 撤布防页面 [S] */
    // 获取数据
    boolean getDeviceSettingData(LocalEZVIZDevice device);
    
    // 保存设置数据
    boolean saveDeviceDataSetting(LocalEZVIZDevice device, boolean enable, int volume);
    /* 撤布防页面 [E] */
}
