/*
 * Reads and writes one alarm zone's parameters off the UI thread, using one AsyncTask per request
 * that shows a blocking wait dialog when it is built and dismisses it when the work ends.
 * requestGetAreaData and requestSetAreaParam build and start the tasks. Each doInBackground calls
 * AlarmHostBusiness and, on failure, saves ErrorsManager's last error so onPostExecute can toast
 * its text. Only a successful write goes further: it rebuilds an AlarmArea from the submitted
 * values, stores it on the device with updateSubSystemZoomData and notifies the registered
 * listener. Because each task's constructor builds the dialog, both request methods must be called
 * on the UI thread.
 */
package com.hikvision.ivms4520ezviz.controller.alarmarea.alarmAreaSetting;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.util.WidgetHelper;
import com.hikvision.ivms4520ezviz.business.alarmHost.AlarmHostBusiness;
import com.hikvision.ivms4520ezviz.controller.base.BaseController;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.videogo.util.Utils;

/**
 * 报警防区设置[区域的设置页面]
 */
public class AlarmAreaSettingController extends BaseController {

    /**
     * Both tasks use this for the wait dialog, the toast messages and the save-success string
     * lookup.
     */
    private Context mContext;

    public AlarmAreaSettingController(Context context) {
        super();
        this.mContext = context;
    }

    public void requestGetAreaData(LocalEZVIZDevice mDevice, AlarmArea mArea) {
        // The three nulls fill the unused Void varargs, and the task reads nothing from them.
        new GetParamSyncTask(mDevice, mArea).execute(null, null, null);
    }

    public void requestSetAreaParam(LocalEZVIZDevice mDevice, String areaName, String[] detectorTypes,
            String[] areaTypes, String detectorType, String areaType, int enterDelay, int exitDelay, int subSystemID,
            int areaNo) {
        // The two String arrays are the full display lists the caller chose from. They are needed
        // only after a successful write, to turn the chosen labels back into indexes.
        new SetParamSyncTask(mDevice, areaName, detectorTypes, areaTypes, detectorType, areaType, enterDelay,
                exitDelay, subSystemID, areaNo).execute(null, null, null);
    }

    /**
     * 加载区域的参数的Task
     */
    public class GetParamSyncTask extends AsyncTask<Void, Void, Boolean> {

        final AlertDialog mWaitDialog;
        /**
         * This holds ErrorsManager's last error for onPostExecute to show, and stays 0 when the
         * call succeeds.
         */
        protected int error = 0;

        private LocalEZVIZDevice mDevice;

        private AlarmArea mArea;

        public GetParamSyncTask(LocalEZVIZDevice mDevice, AlarmArea mArea) {
            super();
            this.mWaitDialog = WidgetHelper.showWaitDialog(mContext, false, false);
            this.mArea = mArea;
            this.mDevice = mDevice;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = AlarmHostBusiness.getInstance().getAlarmAreaPara(mDevice, mArea);
            if (!result) {
                // The error is read at once, while this failure's code is still the last one
                // recorded.
                this.error = ErrorsManager.getInstance().getLastError();
            }
            return result;

        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The dialog is dismissed on both outcomes. A successful read shows nothing more and
            // calls no listener.
            mWaitDialog.dismiss();
            if (!result) {
                String errorStr = ErrorsManager.getInstance().getErrorString(error);
                Utils.showToast(mContext, errorStr);
            }
        }
    }

    /**
     * 设置区域的参数的Task
     */
    private class SetParamSyncTask extends AsyncTask<Void, Void, Boolean> {

        final AlertDialog mWaitDialog;
        protected int error = 0;

        private String areaName = null;

        private String[] mDetectorTypes = null;

        private String[] mAreaTypes = null;

        private String detectorType = null;

        private String areaType = null;

        private int enterDelay = 0;

        private int exitDelay = 0;

        private int subSystemID = 0;

        private int areaNo = 0;

        private LocalEZVIZDevice mDevice;

        public SetParamSyncTask(LocalEZVIZDevice mDevice, String areaName, String[] detectorTypes, String[] areaTypes,
                String detectorType, String areaType, int enterDelay, int exitDelay, int subSystemID, int areaNo) {
            super();

            this.mWaitDialog = WidgetHelper.showWaitDialog(mContext, false, false);
            this.areaName = areaName;
            this.detectorType = detectorType;
            this.areaType = areaType;
            this.enterDelay = enterDelay;
            this.exitDelay = exitDelay;
            this.subSystemID = subSystemID;
            this.areaNo = areaNo;
            this.mDevice = mDevice;
            this.mDetectorTypes = detectorTypes;
            this.mAreaTypes = areaTypes;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The chosen labels and arrays are sent as they are. The label-to-index mapping below
            // is used only for the AlarmArea stored on the local device object.
            Boolean result = AlarmHostBusiness.getInstance().setAlarmAreaParaEx(mDevice, areaName, mDetectorTypes,
                    mAreaTypes, detectorType, areaType, enterDelay, exitDelay, subSystemID, areaNo);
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

                // The AlarmArea is built from the submitted values, not read back from the device.
                AlarmArea alarmArea = new AlarmArea();

                alarmArea.setAreaName(areaName);

                // the last entry of the type list maps to -1
                int areaTypeIndex = 0;
                // The loop has no break, so if the label occurs more than once the last match
                // wins, and a label found nowhere leaves the index at 0. With four entries,
                // matching entry 1 gives 1 and matching entry 3 gives -1. Because the loop reads
                // the length and calls equals on each entry, the array and its entries must be
                // non-null on this path.
                for (int i = 0; i < mAreaTypes.length; i++) {
                    String type = mAreaTypes[i];
                    if (type.equals(areaType)) {
                        if (i == mAreaTypes.length - 1) {
                            areaTypeIndex = -1;
                        } else {
                            areaTypeIndex = i;
                        }
                    }
                }

                alarmArea.setAreaType(areaTypeIndex);

                int detectorTypeIndex = 0;
                // The detector label uses the same mapping. With three entries, matching entry 2
                // gives -1, while matching entry 0 gives 0, as does no match.
                for (int i = 0; i < mDetectorTypes.length; i++) {
                    String type = mDetectorTypes[i];
                    if (type.equals(detectorType)) {
                        if (i == mDetectorTypes.length - 1) {
                            detectorTypeIndex = -1;
                        } else {
                            detectorTypeIndex = i;
                        }
                    }
                }

                alarmArea.setDetectorType(detectorTypeIndex);

                alarmArea.setInDelay(enterDelay);
                alarmArea.setOutDelay(exitDelay);
                alarmArea.setAreaNo(areaNo);
                alarmArea.setSubSystemID(subSystemID);
                // The rebuilt zone is stored on the device before the listener is called, so the
                // update is already in place when the callback runs.
                mDevice.updateSubSystemZoomData(alarmArea);

                // The listener set on this controller must implement
                // AlarmAreaSettingControllerListener, because the next line casts it to that type.
                Utils.showToast(mContext, mContext.getString(R.string.kSaveSucess));
                ((AlarmAreaSettingControllerListener) mListener).setParamSuccess();
            }
        }
    }
}
