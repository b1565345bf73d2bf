/*
 * Adds a device to the server by serial and verification code off the UI thread and reports the
 * outcome to the listener. Each request shows a wait dialog, calls the device business singleton
 * in the background, then on the UI thread dismisses the dialog, toasts any error and invokes the
 * listener.
 */
package com.hikvision.ivms4520ezviz.controller.device.seriesNumSearch;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.util.WidgetHelper;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZDeviceBusiness;
import com.hikvision.ivms4520ezviz.controller.base.BaseController;
import com.videogo.util.Utils;

public class SearchDeviceResultController extends BaseController
{
    /**
     * context is a search activity
     */
    private Context mContext;
    
    
    public SearchDeviceResultController(Context context)
    {
        this.mContext = context;
    }
    public void requestAddDevice(String deviceId, String deviceVerifyCode)
    {
        // Each call builds a new task, since an AsyncTask can execute only once.
        new AddDeviceSyncTask(deviceId, deviceVerifyCode).execute(null, null, null);
    }
    
    public class AddDeviceSyncTask extends AsyncTask<Void, Void, Boolean>
    {
        private String mDeviceSerialNo;
        private String mVerifyCode;
        
        /**
         * Initialised when the task is constructed, so the wait dialog appears on the calling
         * thread before execute runs.
         */
        final protected AlertDialog mWaitDialog = WidgetHelper.showWaitDialog(mContext, false, true);
        protected int error = 0;
        
        public AddDeviceSyncTask(String serialNo, String verifyCode)
        {
            mDeviceSerialNo = serialNo;
            mVerifyCode = verifyCode;
        }
        @Override
        protected Boolean doInBackground(Void... params)
        {
            boolean ret = true;
            // 将当前设备添加到服务器上
            boolean isToServerSuccess = EZVIZDeviceBusiness.getInstance().addDeviceWithServer(mDeviceSerialNo,
                    mVerifyCode);
            if (!isToServerSuccess)
            {
                // The error code is captured on the background thread right after the failed call
                // and turned into text later in onPostExecute.
                error = ErrorsManager.getInstance().getLastError();
                ret = false;
            }
            return ret;
        }
        
        @Override
        protected void onPostExecute(Boolean bool)
        {
            mWaitDialog.dismiss();
            if (!bool)
            {
                String errorMsg = ErrorsManager.getInstance().getErrorString(error);
                Utils.showToast(mContext, errorMsg);
            }
            ((SearchDeviceResultControllerListener)mListener).addDeviceSyncTask(bool, mDeviceSerialNo, mVerifyCode);
        }
        
    }
}
