/*
 * Runs the device list's server work on AsyncTasks: fetching the camera list and deleting a
 * device. It also saves which alarm-host device is selected. Results go back through mListener,
 * which must be set before any request, because the tasks cast it to DeviceListControllerListener
 * and call it. A fetch reports only success and an error code; the activity reads the device data
 * itself from EZVIZDeviceManager.
 */
package com.hikvision.ivms4520ezviz.controller.device;

import android.content.Context;
import android.os.AsyncTask;

import com.hikvision.ivms4520ezviz.app.MyApplication;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZDeviceBusiness;
import com.hikvision.ivms4520ezviz.controller.base.BaseController;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.videogo.util.ConnectionDetector;

import java.lang.ref.WeakReference;

public class DeviceListController extends BaseController {

	public DeviceListController() {
	}

	public void requestGetCameraInfoList(boolean headerOrFooter) {
		new GetCamerasInfoListTask(headerOrFooter, this).execute();
	}

	/**
	 * A null device is ignored. Otherwise the serial is saved in preferences and the manager's
	 * selection state is updated.
	 */
	public void setCurrentAlarmHostDevice(LocalEZVIZDevice deviceInfo) {
		if (deviceInfo != null) {
			PreferenceUtils.getInstance().saveCurrentAlarmHostSerial(deviceInfo.getDeviceSerial());
			EZVIZDeviceManager.getInstance().updateSelectStatus(deviceInfo);
		}
	}

	public void requestDeleteDevice(LocalEZVIZDevice deviceInfo, Context context) {
		new DeleteDeviceTask(deviceInfo, context).execute();
	}

	/**
	 * This is a static task holding the controller weakly. If the controller is gone,
	 * doInBackground returns false and onPostExecute drops the result.
	 */
	private static class GetCamerasInfoListTask extends AsyncTask<Void, Void, Boolean> {

		private boolean mHeaderOrFooter;
		private WeakReference<DeviceListController> mWeakReference;
		private int errorCode;

		public GetCamerasInfoListTask(boolean headerOrFooter, DeviceListController context) {
			this.mHeaderOrFooter = headerOrFooter;
			this.mWeakReference = new WeakReference<DeviceListController>(context);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (mWeakReference.get() == null) {
				return false;
			}
			if (!ConnectionDetector.isNetworkAvailable(MyApplication.getInstance()
					.getApplicationContext())) {
				// The code is written into ErrorsManager and read back, so errorCode matches the
				// shared last error.
				ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_NETWORK_NOT_REACHABLE);
				errorCode = ErrorsManager.getInstance().getLastError();
				return false;
			}
			int pageStart = 0;
			if (mHeaderOrFooter) {
			}
			int pageSize = 100;

			if (EZVIZDeviceBusiness.getInstance().getAllCameraWithServer(pageStart, pageSize)) {
				return true;
			}
			// On a failed fetch, errorCode is whatever ErrorsManager reports as the last error.
			errorCode = ErrorsManager.getInstance().getLastError();
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			DeviceListController controller = mWeakReference.get();
			if (controller == null) {
				return;
			}
			((DeviceListControllerListener) controller.mListener).getCameraInfoListOnPostExecute(result, mHeaderOrFooter,
					errorCode);
		}
	}

	/**
	 * This is an inner class, so it uses the controller's mListener directly. onPreExecute opens
	 * the wait dialog; onPostExecute first dismisses it and then reports the result.
	 */
	private class DeleteDeviceTask extends AsyncTask<Void, Void, Boolean> {

		private int mErrorCode = 0;
		private LocalEZVIZDevice mDevice;
		private Context mContext;

		public DeleteDeviceTask(LocalEZVIZDevice deviceInfo, Context context) {
			this.mDevice = deviceInfo;
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((DeviceListControllerListener)mListener).onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (!ConnectionDetector.isNetworkAvailable(MyApplication.getInstance()
					.getApplicationContext())) {
				// This network code is set directly, without ErrorsManager. It is the code that
				// deleteDeviceFinish matches to show its network message.
				mErrorCode = LastErrorCode.EZVIZ_ERROR_NETWORK_NOT_REACHABLE;
				return false;
			}
			if (EZVIZDeviceBusiness.getInstance().deleteDeviceWithServer(mDevice.getDeviceSerial())) {
				return true;
			}
			mErrorCode = ErrorsManager.getInstance().getLastError();
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			((DeviceListControllerListener)mListener).onPostExecute();
			((DeviceListControllerListener)mListener).deleteDeviceFinish(result, mErrorCode);

		}
	}

}
