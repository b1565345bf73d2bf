/*
 * Marker listener type adding nothing to OnBaseControllerListener.
 */
package com.hikvision.ivms4520ezviz.controller.device.wifiSmartLink;

import com.hikvision.ivms4520ezviz.controller.base.OnBaseControllerListener;

public interface AutoWifiConnectingControllerListener extends OnBaseControllerListener {

}
