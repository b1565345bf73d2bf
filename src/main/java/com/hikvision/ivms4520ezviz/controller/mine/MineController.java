/*
 * Runs alarm host commands off the UI thread and reports the results to the controller's listener,
 * which each task casts to MineControllerListener. Every public request method builds a fresh
 * AsyncTask and starts it. The five command tasks each send one command and, on success, refresh
 * the host status, so their result is true only when both calls succeed. Failure codes come from
 * the shared ErrorsManager last-error slot, read right after the failing call. Each task reports
 * on the UI thread through the generic onPostExecute(result, error) and then its own specific
 * callback.
 */
package com.hikvision.ivms4520ezviz.controller.mine;

import android.os.AsyncTask;

import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.business.alarmHost.AlarmHostBusiness;
import com.hikvision.ivms4520ezviz.controller.base.BaseController;
import com.hikvision.ivms4520ezviz.entity.alarmarea.BaseAlarmArea;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.entity.subsystem.LocalSubSystem;

/**
 * The only per-request data lives in the task objects that the request methods create.
 */
public class MineController extends BaseController {

    /**
     * 布撤防控制
     *
     * @param subSystem
     */
    public void requestSetUpArm(LocalEZVIZDevice device, LocalSubSystem subSystem, int type) {
        // A new task is built each time because an AsyncTask instance can be executed only once.
        // The three null arguments fill the Void varargs and are ignored.
        new SetupAlarmSyncTask(device, subSystem, type).execute(null, null, null);
    }

    /**
     * 清除报警
     *
     * @param device
     * @param subSystem
     */
    public void requestClearAlarm(LocalEZVIZDevice device, LocalSubSystem subSystem) {
        new ClearAlarmSyncTask(device, subSystem).execute(null, null, null);
    }

    /**
     * 关闭布撤防状态
     *
     * @param ezvizDevice
     * @param localSubSystem
     */
    public void requestCloseArm(LocalEZVIZDevice ezvizDevice, LocalSubSystem localSubSystem) {
        new CloseAlarmSyncTask(ezvizDevice, localSubSystem).execute(null, null, null);
    }

    /**
     * 旁路
     *
     * @param alarmArea
     */
    public void requestBypassAlarmAreaSyncTask(LocalEZVIZDevice ezvizDevice, BaseAlarmArea alarmArea) {
        new BypassAlarmAreaSyncTask(ezvizDevice, alarmArea).execute(null, null, null);
    }

    /**
     * 取消旁路
     *
     * @param alarmArea
     */
    public void requestUnBypassAlarmAreaSyncTask(LocalEZVIZDevice ezvizDevice, BaseAlarmArea alarmArea) {
        new UnBypassAlarmAreaSyncTask(ezvizDevice, alarmArea).execute(null, null, null);
    }

    /**
     * 请求分区数据同步
     */
    public void requestGetAlarmAreaData(LocalEZVIZDevice ezvizDevice, boolean isAutoRefresh) {
        // isAutoRefresh only decides whether the listener's onPreExecute fires; the fetch itself
        // is the same either way.
        new GetAlarmAreaDataSyncTask(ezvizDevice, isAutoRefresh).execute(null, null, null);
    }

    /**
     * 布撤防同步任务
     */
    public class SetupAlarmSyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Holds the error code captured in the background step and reported in onPostExecute. It
         * stays 0 when both device calls succeed.
         */
        protected int error = 0;

        /**
         * Passed to the device unchanged; nothing in this class reads it.
         */
        protected int mControlType = 0;

        /**
         * 报警主机设备
         */
        private LocalEZVIZDevice mDevice;

        /**
         * 布撤防的分区
         */
        private LocalSubSystem mSubSystem;

        /**
         * 构造方法
         */
        public SetupAlarmSyncTask(LocalEZVIZDevice device, LocalSubSystem subSystem, int type) {
            mDevice = device;
            mSubSystem = subSystem;
            mControlType = type;
        }

        @Override
        protected void onPreExecute() {
            ((MineControllerListener) mListener).onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;

            // A null subsystem skips the device entirely and records a parameter error in the
            // shared slot, so the caller gets an error code just as it would for a device failure.
            if (mSubSystem != null) {
                result = AlarmHostBusiness.getInstance().subSystemSetupAlarm(mDevice,
                        mSubSystem.getSubSystemNo(), mControlType);
                // The code is read at once, before any later device call can overwrite the shared
                // last error.
                if (!result) {
                    error = ErrorsManager.getInstance().getLastError();
                } else {
                    // After the command succeeds, the host status is fetched again. If that
                    // refresh fails, the task reports false even though the command itself went
                    // through.
                    result = AlarmHostBusiness.getInstance().getAlarmHostStatus(mDevice);
                    if (!result) {
                        error = ErrorsManager.getInstance().getLastError();
                    }
                }
            } else {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
                error = ErrorsManager.getInstance().getLastError();
            }
            return result;

        }

        /**
         * Runs on the UI thread: the generic callback comes first, then the specific one with the
         * same result.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            ((MineControllerListener) mListener).onPostExecute(result, error);
            ((MineControllerListener) mListener).setupAlarmSyncTaskOnPostExecute(result);
        }
    }

    /**
     * 清除报警同步任务
     */
    public class ClearAlarmSyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Captured the same way as in the setup task.
         */
        protected int error = 0;

        /**
         * 报警主机设备
         */
        private LocalEZVIZDevice mDevice;

        /**
         * 需要清除报警的分区
         */
        private LocalSubSystem mSubSystem;

        /**
         * 构造方法
         */
        public ClearAlarmSyncTask(LocalEZVIZDevice device, LocalSubSystem subSystem) {
            mDevice = device;
            mSubSystem = subSystem;
        }

        @Override
        protected void onPreExecute() {
            ((MineControllerListener) mListener).onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;

            // Same flow as the setup task: clear the alarm, then refresh the status. A null
            // subsystem gives a parameter error.
            if (mSubSystem != null) {
                result = AlarmHostBusiness.getInstance().subSystemClearAlarm(mDevice,
                        mSubSystem.getSubSystemNo());
                if (!result) {
                    error = ErrorsManager.getInstance().getLastError();
                } else {
                    result = AlarmHostBusiness
                            .getInstance().getAlarmHostStatus(mDevice);
                    if (!result) {
                        error = ErrorsManager.getInstance().getLastError();
                    }
                }
            } else {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
                error = ErrorsManager.getInstance().getLastError();
            }
            return result;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            ((MineControllerListener) mListener).onPostExecute(result, error);
            ((MineControllerListener) mListener).clearAlarmSyncTaskOnPostExecute(result);
        }
    }

    /**
     * 关闭布撤防同步任务
     */
    public class CloseAlarmSyncTask extends AsyncTask<Void, Void, Boolean> {

        protected int error = 0;

        /**
         * 报警主机设备
         */
        private LocalEZVIZDevice mDevice;

        /**
         * 需要关闭布撤防状态的分区
         */
        private LocalSubSystem mSubSystem;

        /**
         * 构造方法
         *
         * @param subSystem
         */
        public CloseAlarmSyncTask(LocalEZVIZDevice device, LocalSubSystem subSystem) {
            mSubSystem = subSystem;
            mDevice = device;
        }

        @Override
        protected void onPreExecute() {
            ((MineControllerListener) mListener).onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;

            if (mSubSystem != null) {
                // Close uses the same command-then-refresh sequence. Its specific callback takes
                // no result, so a listener that needs to know about success must use the generic
                // onPostExecute.
                result = AlarmHostBusiness.getInstance().subSystemCloseAlarm(mDevice,
                        mSubSystem.getSubSystemNo());
                if (!result) {
                    error = ErrorsManager.getInstance().getLastError();
                } else {
                    result = AlarmHostBusiness
                            .getInstance().getAlarmHostStatus(mDevice);
                    if (!result) {
                        error = ErrorsManager.getInstance().getLastError();
                    }
                }
            } else {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
                error = ErrorsManager.getInstance().getLastError();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ((MineControllerListener) mListener).onPostExecute(result, error);
            ((MineControllerListener) mListener).closeAlarmSyncTaskOnPostExecute();
        }
    }

    /**
     * 旁路同步任务
     */
    public class BypassAlarmAreaSyncTask extends AsyncTask<Void, Void, Boolean> {

        protected int error = 0;

        /**
         * 报警主机设备
         */
        private LocalEZVIZDevice mDevice;

        /**
         * 需要操作的分区
         */
        private BaseAlarmArea mAlarmArea;

        /**
         * 构造方法
         *
         * @param alarmArea
         */
        public BypassAlarmAreaSyncTask(LocalEZVIZDevice device, BaseAlarmArea alarmArea) {
            mAlarmArea = alarmArea;
            mDevice = device;
        }

        @Override
        protected void onPreExecute() {
            ((MineControllerListener) mListener).onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;

            // Only the area number is sent. A null area fails without touching the device.
            if (mAlarmArea != null) {
                result = AlarmHostBusiness.getInstance().bypassAlarmArea(mDevice,
                        mAlarmArea.getAreaNo());
                if (!result) {
                    error = ErrorsManager.getInstance().getLastError();
                } else {
                    result = AlarmHostBusiness
                            .getInstance().getAlarmHostStatus(mDevice);
                    if (!result) {
                        error = ErrorsManager.getInstance().getLastError();
                    }
                }
            } else {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
                error = ErrorsManager.getInstance().getLastError();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ((MineControllerListener) mListener).onPostExecute(result, error);
            // The local area is marked bypassed only on success, and before the specific callback
            // runs. The listener therefore already sees status 1, which AlarmAreaBypassAdapter
            // draws as the on image.
            if (result) {
                mAlarmArea.setBypassStatus(1);
            }
            ((MineControllerListener) mListener).bypassAlarmAreaSyncTaskOnPostExecute();
        }
    }

    /**
     * 取消旁路同步任务
     */
    public class UnBypassAlarmAreaSyncTask extends AsyncTask<Void, Void, Boolean> {

        protected int error = 0;

        /**
         * 报警主机设备
         */
        private LocalEZVIZDevice mDevice;

        /**
         * 需要操作的分区
         */
        private final BaseAlarmArea mAlarmArea;

        /**
         * 构造方法
         *
         * @param alarmArea
         */
        public UnBypassAlarmAreaSyncTask(LocalEZVIZDevice device, BaseAlarmArea alarmArea) {
            mAlarmArea = alarmArea;
            mDevice = device;
        }

        @Override
        protected void onPreExecute() {
            ((MineControllerListener) mListener).onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;

            if (mAlarmArea != null) {
                // Mirror of the bypass task, using the unbypass call.
                result = AlarmHostBusiness.getInstance().unBypassAlarmArea(mDevice,
                        mAlarmArea.getAreaNo());
                if (!result) {
                    error = ErrorsManager.getInstance().getLastError();
                } else {
                    result = AlarmHostBusiness
                            .getInstance().getAlarmHostStatus(mDevice);
                    if (!result) {
                        error = ErrorsManager.getInstance().getLastError();
                    }
                }
            } else {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
                error = ErrorsManager.getInstance().getLastError();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ((MineControllerListener) mListener).onPostExecute(result, error);
            // Success sets status 0, which the adapter draws as off. On failure the area keeps its
            // old status.
            if (result) {
                mAlarmArea.setBypassStatus(0);
            }
            ((MineControllerListener) mListener).unBypassAlarmAreaSyncTaskOnPostExecute();
        }
    }

    /**
     * 获取分区数据同步任务
     */
    public class GetAlarmAreaDataSyncTask extends AsyncTask<Void, Void, Boolean> {

        protected int error = 0;

        /**
         * 报警主机设备
         */
        private LocalEZVIZDevice mDevice;

        private boolean mAutoRefresh = false;

        /**
         * 构造方法
         *
         * @param device
         */
        public GetAlarmAreaDataSyncTask(LocalEZVIZDevice device, boolean isAutoRefresh) {
            mDevice = device;
            mAutoRefresh = isAutoRefresh;
        }

        @Override
        protected void onPreExecute() {
            // The pre-execute callback fires only when the task was started with isAutoRefresh
            // true and a listener is set.
            if (mAutoRefresh && mListener != null) {
                ((MineControllerListener) mListener).onPreExecute();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            // Unlike the command tasks, a successful fetch is not followed by a host status
            // refresh.
            if (mDevice != null) {
                // 设备类型3使用无线分区数据接口
                if (mDevice.getDeviceType() == DeviceConstant.AIARMHOST_DEVICE_TYPE_WIRELESS) {
                    result = AlarmHostBusiness.getInstance()
                            .getWirelessAlarmAreaDataByExcutors(mDevice);

                } else {
                    // Any device type other than the wireless constant goes through this general
                    // fetch.
                    result = AlarmHostBusiness.getInstance().getAlarmAreaDataByExcutors(mDevice);
                }

                if (!result) {
                    error = ErrorsManager.getInstance().getLastError();
                }
            } else {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
                error = ErrorsManager.getInstance().getLastError();
            }
            return result;
        }

        /**
         * The specific callback carries neither data nor result. Success is only visible through
         * the generic onPostExecute result.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            ((MineControllerListener) mListener).onPostExecute(result, error);
            ((MineControllerListener) mListener).getAlarmAreaDataSyncTaskResponse();
        }
    }

}
