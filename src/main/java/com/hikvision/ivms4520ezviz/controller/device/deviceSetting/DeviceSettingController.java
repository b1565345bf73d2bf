/*
 * Runs the device-setting load and save calls off the main thread. Each runs as an AsyncTask that
 * holds a wait dialog for its whole run. The background step calls AlarmHostBusiness and, on
 * failure, records ErrorsManager's last error code. onPostExecute turns that code into a toast and
 * then reports the outcome to the listener kept by BaseController. That listener is cast to
 * DeviceSettingControllerListener, so setControllerListener must be given one before any request
 * is made.
 */
package com.hikvision.ivms4520ezviz.controller.device.deviceSetting;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.util.WidgetHelper;
import com.hikvision.ivms4520ezviz.business.alarmHost.AlarmHostBusiness;
import com.hikvision.ivms4520ezviz.controller.base.BaseController;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.videogo.util.Utils;

public class DeviceSettingController extends BaseController{

    private Context mContext;

    public DeviceSettingController(Context context){
        this.mContext = context;
    }

    //设置设备数据
    public  void requestSaveSettingData(LocalEZVIZDevice device,boolean enabled,int volume){
        // The three null arguments are ignored; doInBackground reads only the fields set in the
        // task's constructor.
        new SaveDeviceDataSyncTask(device,enabled,volume).execute((Void)null, (Void)null, (Void)null);
    }

    //获取设备数据
    public void requestGetSettingData(LocalEZVIZDevice device){
        new GetDeviceDataSyncTask(device).execute((Void)null, (Void)null, (Void)null);
    }

    //获取设置数据任务
    public class GetDeviceDataSyncTask extends AsyncTask<Void,Void,Boolean>{
        protected int error = 0;
        /**
         * The dialog is obtained as a field initializer, that is, when the task object is
         * constructed and before execute runs. onPostExecute dismisses it on both outcomes.
         */
        final AlertDialog mWaitDialog = WidgetHelper.showWaitDialog(mContext, false, true);
        private LocalEZVIZDevice mDevice;

        public GetDeviceDataSyncTask(LocalEZVIZDevice device){
            this.mDevice = device;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = AlarmHostBusiness.getInstance().getDeviceSettingData(mDevice);
            if(!result){
                // The code is captured in the background step and only turned into text later, in
                // onPostExecute on the main thread.
                error = ErrorsManager.getInstance().getLastError();
                return false;
            }else{
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            mWaitDialog.dismiss();
            if(!aBoolean){
                String errorString = ErrorsManager.getInstance().getErrorString(error);
                Utils.showToast(mContext, errorString);
            }
            ((DeviceSettingControllerListener)mListener).getDeviceDataSyncTaskFinish(aBoolean);
        }
    }

    //保存数据任务
    public class SaveDeviceDataSyncTask extends AsyncTask<Void,Void,Boolean>{

        protected int error = 0;
        /**
         * Same lifecycle as the load task: obtained at construction and dismissed in onPostExecute
         * whatever the result.
         */
        final AlertDialog mWaitDialog = WidgetHelper.showWaitDialog(mContext, false, true);
        private LocalEZVIZDevice mDevice;
        private boolean mEnabled;
        /**
         * Holds the volume passed from requestSaveSettingData.
         */
        private int mVolume;

        public SaveDeviceDataSyncTask(LocalEZVIZDevice device, boolean enabled, int volume){
            this.mDevice = device;
            this.mEnabled = enabled;
            this.mVolume = volume;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = AlarmHostBusiness.getInstance().saveDeviceDataSetting(mDevice,mEnabled,mVolume);
            if(!result){
                error = ErrorsManager.getInstance().getLastError();
                return false;
            }else{
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            mWaitDialog.dismiss();
            if(!aBoolean){
                String errorString = ErrorsManager.getInstance().getErrorString(error);
                Utils.showToast(mContext, errorString);
            }
            ((DeviceSettingControllerListener)mListener).saveDeviceDataSyncTaskFinish(aBoolean,mEnabled);
        }
    }
}
