/*
 * Declares the requests the mine screen's view handler sends to its listener: opening other
 * screens with or without a serial number, reloading data on refresh, and alarm-host commands for
 * arming by scene id, disarming, clearing alarms and bypass.
 */
package com.hikvision.ivms4520ezviz.view.mine;

import android.view.View;

import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

public interface MineViewHandlerListener extends OnBaseViewHandlerListener {
	/** 请求设备界面 */
	public void requestIntentToDeviceActivity();

	/** 请求子系统界面 */
	public void requestIntentToSubSystemActivity();

	/** 布防操作 */
	public void requestArmAction(int sceneId);

	/** 撤防操作 */
	public void requestArmOffAction();
	
	/** 消警操作 */
	public void requestAlarmOffAction();

	/** 旁路操作 */
	public void requestBypassAction(View v);
	
	/** 设置旁路UI */
	public void requestBypassUIAction();

	/** 请求实况UI */
	public void requestIntentToLiveViewActivity();
	
	/** 请求刷新数据 */
	public void requestRefreshInfo();

	/** 跳转到序列号界面 */
	public void requestIntentToSeriesActivity(String serialNumber);

	/** 跳转到二维码扫描界面 */
	public void requestIntentToCaptureActivity();
}
