/*
 * Runs the subsystem screen's three network jobs as AsyncTasks: fetching zone data after a
 * subsystem switch, deleting a zone, and adding a zone for a detector. Each task shows a wait
 * dialog in its constructor and calls AlarmHostBusiness in doInBackground. On failure it saves
 * ErrorsManager's last error. onPostExecute then dismisses the dialog, toasts any error, updates
 * the device's local zone data on success, and reports to the SubSystemControllerListener held in
 * the inherited mListener.
 */
package com.hikvision.ivms4520ezviz.controller.subsystem;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.util.WidgetHelper;
import com.hikvision.ivms4520ezviz.business.alarmHost.AlarmHostBusiness;
import com.hikvision.ivms4520ezviz.controller.base.BaseController;
import com.hikvision.ivms4520ezviz.entity.alarmarea.BaseAlarmArea;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.videogo.util.Utils;

public class SubSystemController extends BaseController
{

    /**
     * Used for the wait dialogs and the error toasts, so it has to be a context that can show a
     * dialog.
     */
    private Context mContext;

    public SubSystemController(Context context)
    {
        this.mContext = context;
    }

    public void requestAlarmAreaData(LocalEZVIZDevice localEZVIZDevice, int selectSubSystemId)
    {
        // The three null arguments fill the unused Void parameters.
        new GetAlarmAreaDataSyncTask(localEZVIZDevice, selectSubSystemId)
                .execute(null, null, null);
    }

    public void deleteZone(LocalEZVIZDevice device, BaseAlarmArea alarmArea)
    {
        new DeleteZoneSyncTask(device, alarmArea).execute(null, null, null);

    };

    public void addZone(LocalEZVIZDevice device, String mDetectorSerial, int ezvizAlarmAreaNo)
    {
        new AddZoneSyncTask(device, mDetectorSerial, ezvizAlarmAreaNo).execute(null, null, null);
    };

    public class GetAlarmAreaDataSyncTask extends AsyncTask<Void, Void, Boolean>
    {
        final AlertDialog mWaitDialog;

        private LocalEZVIZDevice mDevice;

        private int mPosition;

        protected int error;

        public GetAlarmAreaDataSyncTask(LocalEZVIZDevice device, int postion)
        {
            error = 0;
            // The dialog is shown while the task is being built, so tasks must be created on the
            // UI thread.
            mWaitDialog = WidgetHelper.showWaitDialog(mContext, false, true);
            mDevice = device;
            mPosition = postion;
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            // 无线主机（类型3）用无线防区数据接口，否则切换子系统后防区丢失探测器信息
            boolean result = mDevice.getDeviceType() == DeviceConstant.AIARMHOST_DEVICE_TYPE_WIRELESS
                    ? AlarmHostBusiness.getInstance().getWirelessAlarmAreaDataByExcutors(mDevice)
                    : AlarmHostBusiness.getInstance().getAlarmAreaDataByExcutors(mDevice);
            if (!result)
            {
                // The error code is read right after the failing call, before another call can
                // replace it.
                error = ErrorsManager.getInstance().getLastError();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            mWaitDialog.dismiss();
            if (!result)
            {
                String errorInfo = ErrorsManager.getInstance().getErrorString(error);
                CustomToast.toastShow(mContext, errorInfo, Toast.LENGTH_SHORT);
            }
            // The listener is called on both success and failure; callers test result themselves.
            SubSystemControllerListener listener = (SubSystemControllerListener) mListener;
            listener.getAlarmAreaDataSyncTaskFinish(result, mPosition);
        }

    }

    /**
     * 删除防区任务类
     *
     */
    public class DeleteZoneSyncTask extends AsyncTask<Void, Void, Boolean>
    {
        final AlertDialog mWaitDialog;

        private LocalEZVIZDevice mDevice;

        private BaseAlarmArea mArea;

        protected int error;

        public DeleteZoneSyncTask(LocalEZVIZDevice device, BaseAlarmArea area)
        {
            error = 0;
            mWaitDialog = WidgetHelper.showWaitDialog(mContext, false, true);
            mDevice = device;
            mArea = area;
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Boolean result = false;
            if (null != mArea)
            {
                // With a null area no request is made and result stays false.
                result = AlarmHostBusiness.getInstance().deleteZone(mDevice, "",
                        mArea.getAreaNo());
            }
            if (!result)
            {
                error = ErrorsManager.getInstance().getLastError();
                return false;
            }
            else
            {
                // Clears the associated channel of the deleted zone. This call's return value is
                // ignored, so the delete is still reported as a success.
                AlarmHostBusiness.getInstance().setAssociateChannel(mDevice, "", 0,
                        mArea.getAreaNo());
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            mWaitDialog.dismiss();
            if (!result)
            {
                // The toast appears only when a non-zero error code was recorded.
                if (error != 0)
                {
                    String errorInfo = ErrorsManager.getInstance().getErrorString(error);
                    Utils.showToast(mContext, errorInfo);
                }

            }
            else if (null != mArea)
            {
                // Clears the zone's detector serial locally, so the activity's redraw shows the
                // zone as free.
                mDevice.updateSubSystemZoomData(mArea.getAreaNo(), "");
            }
            SubSystemControllerListener listener = (SubSystemControllerListener) mListener;
            listener.deleteZoneSyncTaskFinish(result);

        }

    }

    public class AddZoneSyncTask extends AsyncTask<Void, Void, Boolean>
    {
        final AlertDialog mWaitDialog;

        private LocalEZVIZDevice mDevice;

        protected int error;

        private String mDetectorSerial;

        private int mEnableZoneNo;

        public AddZoneSyncTask(LocalEZVIZDevice device, String serialNo, int enableZoneNo)
        {
            error = 0;
            mWaitDialog = WidgetHelper.showWaitDialog(mContext, false, true);
            mDevice = device;
            mDetectorSerial = serialNo;
            mEnableZoneNo = enableZoneNo;
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Boolean result = true;
            result = AlarmHostBusiness.getInstance().addZone(mDevice, mDetectorSerial,
                    mEnableZoneNo);

            if (!result)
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
            if (!result)
            {
                String errorInfo = ErrorsManager.getInstance().getErrorString(error);
                Utils.showToast(mContext, errorInfo);
            }
            else
            {
                // Stores the serial under the zone number, so the activity's next free-zone search
                // skips this zone.
                mDevice.updateSubSystemZoomData(mEnableZoneNo, mDetectorSerial);
            }
            SubSystemControllerListener listener = (SubSystemControllerListener) mListener;
            listener.addZoneSyncTaskFinish(result);
        }

    }
}
