/*
 * Runs the serial-number probe and the server add as AsyncTasks and reports each outcome to the
 * listener field inherited from BaseController. Each task shows a wait dialog as soon as it is
 * constructed, makes its network call in doInBackground and reads the last error code on failure.
 * In onPostExecute it dismisses the dialog and calls the listener on the main thread. The listener
 * must be set before a task finishes, because onPostExecute casts it and calls it directly.
 */
package com.hikvision.ivms4520ezviz.controller.device.seriesNumSearch;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.util.WidgetHelper;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZDeviceBusiness;
import com.hikvision.ivms4520ezviz.controller.base.BaseController;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

/**
 * 通过序列号添加设备流程的Contrller，搜索设备，添加设备
 */
public class NewSeriesNumSearchController extends BaseController
{

    private Context mContext;

    public NewSeriesNumSearchController(Context context)
    {
        mContext = context;
    }

    /**
     * 请求搜索设备，探测该设备的信息
     * 
     * @param deviceSerialNo 设备序列号
     */
    public void requestSearchDevice(String deviceSerialNo)
    {

        // The three null Void arguments are ignored by doInBackground; as with any AsyncTask,
        // execute is called on the main thread.
        new SearchDeviceSyncTask(deviceSerialNo).execute((Void) null, (Void) null, (Void) null);
    }

    /**
     * 请求添加设备到服务器端
     * 
     * @param mDeviceSerialNo 设备序列号
     * @param mVerifyCode 动态码
     */
    public void requestAddDevice(String mDeviceSerialNo, String mVerifyCode)
    {
        new AddDeviceSyncTask(mDeviceSerialNo, mVerifyCode).execute((Void) null, (Void) null, (Void) null);

    }

    public class SearchDeviceSyncTask extends AsyncTask<Void, Void, Boolean>
    {
        /**
         * The field initialiser runs during construction, so the dialog appears on the calling
         * thread before execute is even reached.
         */
        final AlertDialog mWaitDialog = WidgetHelper.showWaitDialog(mContext, false, true);
        protected int error = 0;
        private String mDeviceSerialNo;
        private EZProbeDeviceInfo mDeviceInfo;

        public SearchDeviceSyncTask(String mDeviceSerialNo)
        {
            this.mDeviceSerialNo = mDeviceSerialNo;
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            mDeviceInfo = EZVIZDeviceBusiness.getInstance().probeDeviceInfo(mDeviceSerialNo);
            // A null probe result counts as a failure, and the error code is read on the same
            // background thread straight after the failed call.
            if (null == mDeviceInfo)
            {
                error = ErrorsManager.getInstance().getLastError();
                return false;
            }
            else
            {
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // Dismissed whatever the outcome, before the listener runs.
            mWaitDialog.dismiss();
            ((NewSeriesNumSearchControllerListener) mListener).searchDeviceSyncTask(mDeviceInfo, result, error,
                    mDeviceSerialNo);
        }
    }

    public class AddDeviceSyncTask extends AsyncTask<Void, Void, Boolean>
    {
        final AlertDialog mWaitDialog = WidgetHelper.showWaitDialog(mContext, false, true);
        protected int error = 0;
        private String mDeviceSerialNo;
        private String mVerifyCode;

        public AddDeviceSyncTask(String mDeviceSerialNo, String mVerifyCode)
        {
            this.mDeviceSerialNo = mDeviceSerialNo;
            this.mVerifyCode = mVerifyCode;
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            if (!EZVIZDeviceBusiness.getInstance().addDeviceWithServer(mDeviceSerialNo, mVerifyCode))
            {
                error = ErrorsManager.getInstance().getLastError();
                return false;
            }
            else
            {
                return true;
            }

        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            mWaitDialog.dismiss();
            // Unlike the search task, the add task shows its own error toast; the listener is then
            // called with the result either way.
            if (!result)
            {
                String errorStr = ErrorsManager.getInstance().getErrorString(error);
                CustomToast.toastShow(mContext, errorStr, 0);
            }
            ((NewSeriesNumSearchControllerListener) mListener).addDeviceSyncTask(result, mDeviceSerialNo, mVerifyCode);
        }

    }

}
