package com.hikvision.ivms4520ezviz.controller.subsystem.subsystemSetting;

import com.hikvision.ivms4520ezviz.controller.base.OnBaseControllerListener;

/**
 * 布撤防时间设置controller Listener
 */
public interface SubSystemSettingControllerListener extends OnBaseControllerListener
{
	// 获取布撤防时间接口返回
	public void getSubSystemDataTaskFinish(boolean result);
	
	// 保存设置接口返回
	public void saveSubSystemSettingFinish(boolean result);
}
