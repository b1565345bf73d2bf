/*
 * Declares the callbacks SubSystemViewHandler makes by casting its mListener to this type. They
 * cover list-item and associated-channel clicks, zone deletion, the two title-bar popups anchored
 * on the tapped view, switching between the wired and wireless zone views, and returning to normal
 * mode, which both the cancel and confirm buttons request.
 */
package com.hikvision.ivms4520ezviz.view.subsystem;

import android.view.View;

import com.hikvision.ivms4520ezviz.entity.alarmarea.BaseAlarmArea;
import com.hikvision.ivms4520ezviz.entity.channel.AssociatedChannel;
import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

public interface SubSystemViewHandlerListener extends OnBaseViewHandlerListener {
    /**
     * 功能描述：请求ListView的item被点击
     * @param baseAlarmArea
     */
    void requestListItemClickAction(BaseAlarmArea baseAlarmArea);

    /**
     * 功能描述：请求关联通道被点击
     * @param associatedChannel
     */
    void requestAssociateChannelClickAction(AssociatedChannel associatedChannel);
    /**
     * 功能描述：请求删除防区
     * @param baseAlarmArea
     */
    void requestDeleteZoneAction(BaseAlarmArea baseAlarmArea);
    /**
     * 功能描述：显示更多操作
     * @param anchorView
     */
    void showSettingPopupWindow(View anchorView);
    /**
     * 功能描述：显示子系统、镜像等选择操作
     * @param anchorView
     */
    void showPopupWindow(View anchorView);
    /**
     * 功能描述：显示有线防区或者无线防区视图
     * @param isShown 是否显示有线防区视图
     */
    void showWireAreaLayout(boolean isShown);

    /**
     * 功能描述：显示普通模式下的所有对象
     */
    void showNormalMode();
}
