/*
 * Callbacks the controller makes on the main thread: the fetch result, the start and end of the
 * wait dialog around a deletion, and the deletion result.
 */
package com.hikvision.ivms4520ezviz.controller.device;

import com.hikvision.ivms4520ezviz.controller.base.OnBaseControllerListener;

public interface DeviceListControllerListener extends OnBaseControllerListener {

	public void getCameraInfoListOnPostExecute(boolean result, boolean headerOrFooter, int errorCode);

	public void onPreExecute();
	
	public void onPostExecute();
	
	public void deleteDeviceFinish(Boolean result, int errorCode);
	
}
