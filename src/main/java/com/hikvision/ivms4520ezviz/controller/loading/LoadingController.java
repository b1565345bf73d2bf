/*
 * Loads device data off the UI thread with an AsyncTask that holds the controller only weakly. The
 * task checks the network, fetches cameras from the server only when the manager holds none, and
 * creates an alarm-host user for the selected device. On the UI thread it shows an error toast on
 * failure and then reports the result to the listener, which must be set before
 * requestGetDeviceList.
 */
package com.hikvision.ivms4520ezviz.controller.loading;

import android.content.Context;
import android.os.AsyncTask;

import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.business.alarmHost.AlarmHostBusiness;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZDeviceBusiness;
import com.hikvision.ivms4520ezviz.controller.base.BaseController;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;

import java.lang.ref.WeakReference;

public class LoadingController extends BaseController {
    private Context mContext = null;

    public LoadingController(Context context) {
        super();
        mContext = context;
    }

    public void requestGetDeviceList() {
        // Each call starts a new task.
        new GetCamerasInfoListTask(this).execute();
    }

    private static class GetCamerasInfoListTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * If the controller has been collected, doInBackground returns false and onPostExecute
         * returns early, so the listener is never called.
         */
        protected WeakReference<LoadingController> mWeakReference = null;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it on
         * the UI thread.
         */
        private int mError = 0;

        public GetCamerasInfoListTask(LoadingController loadingController) {
            super();
            mWeakReference = new WeakReference<LoadingController>(loadingController);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            LoadingController loadingController = mWeakReference.get();
            if (loadingController == null) {
                return false;
            }

            if (!ConnectionDetector.isNetworkAvailable(loadingController.mContext)) {
                // 120006: 无网络
                ErrorsManager.getInstance().setLastError(LastErrorCode.EZVIZ_ERROR_NETWORK_NOT_REACHABLE);
                // The code just set is read back from ErrorsManager, so onPostExecute maps it to
                // its text.
                mError = ErrorsManager.getInstance().getLastError();
                return false;
            }

            // 获取设备列表
            if (EZVIZDeviceManager.getInstance().getAllDeviceWithClone().size() <= 0
                    && !EZVIZDeviceBusiness.getInstance().getAllCameraWithServer(0, 50)) {
                // Reached only when the manager's cloned list was empty and the server fetch
                // failed; a non-empty cached list skips the server and counts as success.
                mError = ErrorsManager.getInstance().getLastError();
                return false;
            }

            LocalEZVIZDevice current = EZVIZDeviceManager.getInstance().getCurrentSelectDevice();
            if (current != null) {
                // Runs only when a device is selected; its outcome does not change the task's
                // result.
                AlarmHostBusiness.getInstance().createEzvizUser(current);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            LoadingController loadingController = mWeakReference.get();
            if (loadingController == null) {
                return;
            }

            // The toast appears only on failure; the listener below is called either way.
            if (!result) {
                String error = ErrorsManager.getInstance().getErrorString(mError);
                Utils.showToast(loadingController.mContext, error);
            }

            // The cast needs mListener to have been set to a LoadingControllerListener.
            LoadingControllerListener listener = (LoadingControllerListener) loadingController.mListener;
            listener.getDataFinish(result);
        }
    }

}
