/*
 * Callbacks the alarm-area view handler invokes when the back, settings or linkage button is
 * clicked.
 */
package com.hikvision.ivms4520ezviz.view.alarmarea;

import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

public interface AlarmAreaViewHandlerListener extends
                OnBaseViewHandlerListener {

	
	void requestBackActivity();
	
	void requestIntentToSettingActivity();

	void requestIntentToLinkageActivity();

}
