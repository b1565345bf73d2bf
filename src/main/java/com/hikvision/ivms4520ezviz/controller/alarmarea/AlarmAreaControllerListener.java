/*
 * Callback through which the alarm-area controller hands back the reloaded area on the main thread
 * once its device request succeeds.
 */
package com.hikvision.ivms4520ezviz.controller.alarmarea;

import com.hikvision.ivms4520ezviz.controller.base.OnBaseControllerListener;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;

/**
 * AlarmAreaControllerListener<br>
 * AlarmAreaControllerListener<br>
 */
public interface AlarmAreaControllerListener extends OnBaseControllerListener {

    public void updateStatus(AlarmArea area);
}
