/*
 * Callback invoked after a zone-to-channel link succeeds and the current device's local zone data
 * has been updated.
 */
package com.hikvision.ivms4520ezviz.controller.alarmarea.alarmAreaSetting;

import com.hikvision.ivms4520ezviz.controller.base.OnBaseControllerListener;

public interface AssociationChannelSettingControllerListener extends OnBaseControllerListener {

    public void setAssociateChannelTaskOnPostExecute();
}
