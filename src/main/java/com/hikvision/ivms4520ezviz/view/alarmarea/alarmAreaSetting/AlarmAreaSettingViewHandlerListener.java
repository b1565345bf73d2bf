/*
 * Callbacks from the edit screen: save with the form values, where both delays are already at
 * least 1, and requests to open the detector-type, area-type and association-channel pickers.
 */
package com.hikvision.ivms4520ezviz.view.alarmarea.alarmAreaSetting;

import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

/**
 * Edit view handler listener
 */

public interface AlarmAreaSettingViewHandlerListener extends OnBaseViewHandlerListener {
    void requestSaveSettingClick(String ceAreaName, String detectorType, String alarmAreaType, int enterDelayTime, int exitDelayTime);

    void requestDetectorTypeClick();

    void requestAlarmAreaTypeClick();

    void requestAssociationChannelSettingClick();
}
