/*
 * Callback that receives the position of a tapped row on the type selection list.
 */
package com.hikvision.ivms4520ezviz.view.alarmarea.alarmAreaSetting;

import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

/**
 *  类型列表选择控制接口
 */
public interface TypeSelectListViewHandlerListener extends OnBaseViewHandlerListener {
    public void requestOnItemClick(int position);
}
