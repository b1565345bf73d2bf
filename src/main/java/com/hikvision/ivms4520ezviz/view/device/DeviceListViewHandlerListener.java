/*
 * Callbacks through which DeviceListViewHandler passes user actions to its owner: adding a device,
 * reloading the list, tapping or long-pressing a row, and the two title-bar buttons.
 */
package com.hikvision.ivms4520ezviz.view.device;

import android.view.View;

import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

public interface DeviceListViewHandlerListener extends OnBaseViewHandlerListener {

    void requestIntentToSeriesNumSearchActivity();
    void requestIntentToCaptureActivity();
    /**
     * pullUp comes unchanged from the list's refresh event.
     */
    void requestGetCameraInfoList(boolean pullUp);
    void requestOnItemLongClickAction(LocalEZVIZDevice device, View view);
    void requestOnItemClickAction(LocalEZVIZDevice device);
    void requestFinishActivity();
    void requestRightButtonClickAction(View view);
}
