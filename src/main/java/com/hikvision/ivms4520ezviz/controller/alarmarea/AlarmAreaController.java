/*
 * Reloads one alarm area's parameters and associated-channel data from the device off the main
 * thread, then reports back. requestGetAreaData starts a GetAreaParamSyncTask, whose wait dialog
 * appears when the task is built. doInBackground calls AlarmHostBusiness. onPostExecute closes the
 * dialog and either passes the area to the listener set through BaseController or toasts the text
 * for the stored error code.
 */
package com.hikvision.ivms4520ezviz.controller.alarmarea;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.util.WidgetHelper;
import com.hikvision.ivms4520ezviz.business.alarmHost.AlarmHostBusiness;
import com.hikvision.ivms4520ezviz.controller.base.BaseController;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.videogo.util.Utils;

import java.util.ArrayList;

/**
 * AlarmAreaController<br>
 * 防区详细信息<br>
 */
public class AlarmAreaController extends BaseController {


    private Context mContext;

    public AlarmAreaController(Context context) {
        this.mContext = context;
    }

    public void requestGetAreaData(LocalEZVIZDevice device, AlarmArea area) {
        // The Void arguments are ignored; the task takes all its input from its constructor.
        new GetAreaParamSyncTask(device, area).execute(new Void[]{null,
                null, null});
    }

    public class GetAreaParamSyncTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Field initializers run in the constructor on the calling thread, so the dialog is
         * visible before execute starts the background work.
         */
        final AlertDialog mWaitDialog = WidgetHelper.showWaitDialog(
                mContext, false, false);
        /**
         * Stays 0 on success. On failure it holds ErrorsManager's last error, read right after the
         * failing call so that a later call cannot overwrite it.
         */
        protected int error = 0;
        /**
         * One-element list holding mArea, since the associated-data call takes a list of areas.
         */
        ArrayList<AlarmArea> areas = new ArrayList<AlarmArea>();

        private LocalEZVIZDevice mDevice;
        private AlarmArea mArea;

        public GetAreaParamSyncTask(LocalEZVIZDevice device, AlarmArea area) {
            this.mDevice = device;
            this.mArea = area;
            areas.add(area);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Associated data is fetched only after the area parameters succeed; either failure
            // ends the task with false.
            if (!AlarmHostBusiness.getInstance().getAlarmAreaPara(mDevice, mArea)) {
                error = ErrorsManager.getInstance().getLastError();
                return false;
            } else {
                // Highest supported zero-based area number. Example: support 8 gives maxNo 7, so
                // area 9 skips the associated-data fetch and still returns true. When support is 1
                // or less, maxNo is at most 0 and the fetch always runs.
                int maxNo = mDevice.getSupportZoneNoMax() - 1;
                if (maxNo > 0) {
                    // 超出支持的防区号时不获取关联数据
                    if (mArea.getAreaNo() <= maxNo
                            && !AlarmHostBusiness.getInstance().getAlarmAreaAssociedData(mDevice, areas)) {
                        error = ErrorsManager.getInstance().getLastError();
                        return false;
                    }
                } else {
                    if (!AlarmHostBusiness.getInstance().getAlarmAreaAssociedData(mDevice, areas)) {
                        error = ErrorsManager.getInstance().getLastError();
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mWaitDialog.dismiss();
            // On success the listener, which must be an AlarmAreaControllerListener for this cast
            // to hold, receives the same AlarmArea object the task was given.
            if (result) {
                ((AlarmAreaControllerListener) mListener).updateStatus(mArea);
            } else {
                String msg = ErrorsManager.getInstance().getErrorString(error);
                Utils.showToast(mContext, msg);
            }
        }


    }

}
