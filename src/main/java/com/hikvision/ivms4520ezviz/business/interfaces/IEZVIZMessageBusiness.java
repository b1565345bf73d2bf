package com.hikvision.ivms4520ezviz.business.interfaces;

import android.content.Context;

import com.videogo.openapi.EZConstants;

import java.util.List;

/**
 * 功能描述：报警消息业务接口，包括设置消息状态、分页获取报警消息列表、获取未读消息条数
 * 
 * 
 */
public interface IEZVIZMessageBusiness
{
    /**
     * 设置消息的状态
     * 
     * @param alarmId
     *            报警消息的id
     * @param alarmStatus
     *            报警消息的状态
     */
    boolean setAlarmStatus(List<String> alarmId, EZConstants.EZAlarmStatus alarmStatus);
    
    /**
     * 获取分页报警消息的列表
     * 
     * @param pageStart
     *            起始页
     * @param pageSize
     *            每页条数
     */
    boolean getAlarmList(int pageStart, int pageSize, Context context);
    
    /**
     * 获取未读信息的条数
     */
    int getUnreadMessageCount(Context context);
}
