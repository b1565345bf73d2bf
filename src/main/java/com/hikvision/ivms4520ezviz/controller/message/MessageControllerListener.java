/*
 * Callbacks through which MessageController reports task results and error codes, plus the list of
 * alarm ids marked read.
 */
package com.hikvision.ivms4520ezviz.controller.message;

import com.hikvision.ivms4520ezviz.controller.base.OnBaseControllerListener;

import java.util.List;

public interface MessageControllerListener extends OnBaseControllerListener {
    void getAlarmMessageOnPostExecute(boolean result, boolean isRefresh, int errorCode);

    void requestCheckAlarmInfoOnPostExecute(Boolean result);

    void requestSetAlarmRead(List<String> oids);

    void deleteAlarmMessageOnPostExcute(Object result);

    void getUnreadMessageTaskOnPostExecute(Integer countNum);

}
