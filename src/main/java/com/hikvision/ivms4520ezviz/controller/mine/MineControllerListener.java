/*
 * Callbacks a screen implements to follow MineController tasks. onPreExecute fires when a task
 * starts; when a finished task reports, onPostExecute(result, error) comes first, then one
 * task-specific callback.
 */
package com.hikvision.ivms4520ezviz.controller.mine;

import com.hikvision.ivms4520ezviz.controller.base.OnBaseControllerListener;

/**
 * Only the setup and clear callbacks receive the result again.
 */
public interface MineControllerListener extends OnBaseControllerListener {

    /**
     * 布撤防同步任务返回
     */
    void setupAlarmSyncTaskOnPostExecute(Boolean result);

    /**
     * 清除报警同步任务返回
     */
    void clearAlarmSyncTaskOnPostExecute(Boolean result);

    /**
     * 关闭布撤防同步任务返回
     */
    void closeAlarmSyncTaskOnPostExecute();

    /**
     * 旁路同步任务返回
     */
    void bypassAlarmAreaSyncTaskOnPostExecute();

    /**
     * 取消旁路同步任务返回
     */
    void unBypassAlarmAreaSyncTaskOnPostExecute();

    /**
     * 获取分区数据同步任务返回
     */
    void getAlarmAreaDataSyncTaskResponse();

    /**
     * control task pre execute
     */
    void onPreExecute();

    /**
     * control task post execute
     */
    void onPostExecute(Boolean result, int error);
}
