/*
 * Callback the settings view handler calls to request saving entry and exit delays.
 */
package com.hikvision.ivms4520ezviz.view.subsystem.subsystemSetting;

import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

public interface SubSystemSettingViewHandlerListener extends OnBaseViewHandlerListener {
	void requestSaveSettingAction(int    in, int out);
}
