/*
 * Turns a received cloud push Intent into a CloudMessage, using the supplied Context.
 */
package com.hikvision.ivms4520ezviz.business.interfaces;

import android.content.Context;
import android.content.Intent;

import com.hikvision.ivms4520ezviz.entity.alarm.CloudMessage;

/**
 * 功能描述：云推送消息解析接口
 * 
 */
public interface ICloudMsgParser
{
    CloudMessage parseMessage(Context context, Intent intent);
}
