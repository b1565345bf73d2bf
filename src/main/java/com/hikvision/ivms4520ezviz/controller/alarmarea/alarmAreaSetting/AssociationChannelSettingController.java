/*
 * Links an alarm zone to a channel inside an AsyncTask, with a wait dialog shown from the task's
 * construction until its result arrives. On failure, ErrorsManager's last error is shown as a
 * toast. On success, the current device's local zone data is updated with the channel before the
 * registered AssociationChannelSettingControllerListener is told.
 */
package com.hikvision.ivms4520ezviz.controller.alarmarea.alarmAreaSetting;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.util.WidgetHelper;
import com.hikvision.ivms4520ezviz.business.alarmHost.AlarmHostBusiness;
import com.hikvision.ivms4520ezviz.controller.base.BaseController;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.videogo.util.Utils;

public class AssociationChannelSettingController extends BaseController {

    private Context mContext;

    public AssociationChannelSettingController(Context context) {
        super();
        this.mContext = context;
    }

    public void requestSetAssociateChannel(LocalEZVIZDevice mCurrentDevice, LocalEZVIZDevice mDevice,
            LocalEZVIZChannel mChannel, int mZoomNo) {
        // mZoomNo is the zone number. The task must be created on the UI thread, because its
        // constructor shows the dialog.
        new SetAssociateChannelTask(mCurrentDevice, mDevice, mChannel, mZoomNo).execute(null, null, null);
    }

    /**
     * 关联通道
     */
    class SetAssociateChannelTask extends AsyncTask<Void, Void, Boolean> {

        final AlertDialog mWaitDialog;

        private LocalEZVIZDevice mDevice;
        private LocalEZVIZChannel mChannel;

        protected int error = 0;

        /**
         * The constructor always replaces this -1 with the caller's zone number.
         */
        private int mZoomNo = -1;

        private LocalEZVIZDevice mCurrentDevice = null;

        public SetAssociateChannelTask(LocalEZVIZDevice mCurrentDevice, LocalEZVIZDevice mDevice,
                LocalEZVIZChannel mChannel, int mZoomNo) {
            super();
            this.mWaitDialog = WidgetHelper.showWaitDialog(mContext, false, false);
            this.mDevice = mDevice;
            this.mChannel = mChannel;
            this.mZoomNo = mZoomNo;
            this.mCurrentDevice = mCurrentDevice;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            Boolean result = false;
            // A missing device or channel skips the call and counts as a failure. The error shown
            // is then whatever ErrorsManager last recorded.
            if (mDevice != null && mChannel != null) {
                result = AlarmHostBusiness.getInstance().setAssociateChannel(mCurrentDevice, mDevice.getDeviceSerial(),
                        mChannel.getChannelNo(), mZoomNo);
            }
            if (!result) {
                this.error = ErrorsManager.getInstance().getLastError();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mWaitDialog.dismiss();
            if (!result) {
                String errorStr = ErrorsManager.getInstance().getErrorString(error);
                Utils.showToast(mContext, errorStr);
            } else {
                // The channel is recorded locally only after the call succeeds. The cast on the
                // next line requires the registered listener to implement
                // AssociationChannelSettingControllerListener.
                mCurrentDevice.updateSubSystemZoomData(mChannel, mZoomNo);

                ((AssociationChannelSettingControllerListener) mListener).setAssociateChannelTaskOnPostExecute();

            }
        }

    }

}
