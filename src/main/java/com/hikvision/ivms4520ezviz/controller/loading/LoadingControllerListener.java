/*
 * Callback from LoadingController's task, run on the UI thread with whether loading succeeded.
 */
package com.hikvision.ivms4520ezviz.controller.loading;

import com.hikvision.ivms4520ezviz.controller.base.OnBaseControllerListener;

public interface LoadingControllerListener extends OnBaseControllerListener {
    public void getDataFinish(Boolean result);
}
