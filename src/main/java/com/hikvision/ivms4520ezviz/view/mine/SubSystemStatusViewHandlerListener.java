/*
 * Callbacks that SubSystemStatusViewHandler sends through mListener when its arm, disarm,
 * alarm-clear and bypass controls are tapped.
 */
package com.hikvision.ivms4520ezviz.view.mine;

import android.view.View;

import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

public interface SubSystemStatusViewHandlerListener extends OnBaseViewHandlerListener {
	void requestArmAction(int armType);
	void requestArmOffAction();
	void requestAlarmOffAction();
	void requestBypassUIAction();
	void requestBypassAction(View view);
}
