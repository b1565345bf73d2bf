/*
 * Callbacks through which the subsystem controller's three tasks report, on the UI thread, whether
 * fetching, deleting or adding zones succeeded.
 */
package com.hikvision.ivms4520ezviz.controller.subsystem;

import com.hikvision.ivms4520ezviz.controller.base.OnBaseControllerListener;

public interface SubSystemControllerListener extends OnBaseControllerListener
{

    public void getAlarmAreaDataSyncTaskFinish(Boolean result, int selectId);

    public void deleteZoneSyncTaskFinish(Boolean result);

    public void addZoneSyncTaskFinish(Boolean result);

}
