/*
 * Runs the alarm-message operations as AsyncTasks: loading a page of messages, marking messages
 * read, deleting messages and counting unread ones. Each task except the unread count first checks
 * the network and, when offline, records the network error in ErrorsManager. Otherwise it calls
 * the business or manager layer, reads the last error code when that call fails, and reports the
 * outcome to mListener, cast to MessageControllerListener, from onPostExecute. The mark-read and
 * delete tasks also show a failure toast chosen by the error code.
 */
package com.hikvision.ivms4520ezviz.controller.message;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.business.alarm.EZVIZMessageBusiness;
import com.hikvision.ivms4520ezviz.controller.base.BaseController;
import com.hikvision.ivms4520ezviz.entity.alarm.LocalEZVIZMessage;
import com.hikvision.ivms4520ezviz.manager.alarm.EZVIZMessageManager;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.hikvision.ivms4520ezviz.view.component.WaitDialog;
import com.videogo.openapi.EZConstants;
import com.videogo.util.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

public class MessageController extends BaseController {
    private Context mContext;

    public MessageController(Context context) {
        mContext = context;
    }

    /**
     * 获取报警消息
     *
     * @param isRefresh 是否为下拉刷新(头部)或上拉加载(底部)
     * @param count 请求个数
     * @param start 报警信息起始位置
     */
    public void requestGetAlarmMessage(boolean isRefresh, int count, int start) {
        // The task reports only success, the isRefresh flag and an error code; the messages
        // themselves are fetched through EZVIZMessageBusiness.
        new GetAlarmMessageTask(isRefresh, count, start).execute();
    }

    public void requestSetAlarmInfoCheckedState(LocalEZVIZMessage item) {
        // Only unread messages are sent; a message that is already read triggers no request and no
        // callback.
        if (item.getIsRead() == 0) {
            new CheckAlarmInfoTask(false).execute(item);
        }
    }

    /**
     * Takes either one LocalEZVIZMessage or a List of alarm id strings.
     */
    public void requestDeleteAlarmMessage(Object obj) {
        new DeleteAlarmMessageTask().execute(obj);
    }

    public void requestShowMessage() {
        new GetUnreadMessageTask().execute();
    }

    private class GetAlarmMessageTask extends AsyncTask<Void, Void, Boolean> {

        private boolean mHeaderOrFooter;
        private int mPageSize;
        private int mPageStart;
        /**
         * Stays 0 on success; otherwise it holds ErrorsManager's last error, which is passed to
         * the listener.
         */
        private int mErrorCode = 0;

        public GetAlarmMessageTask(boolean isRefresh, int count, int start) {
            super();
            mHeaderOrFooter = isRefresh;
            mPageSize = count;
            mPageStart = start;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;
            // 判断网络条件，没有网络直接记录错误
            if (!ConnectionDetector.isNetworkAvailable(mContext)) {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_NETWORK_NOT_REACHABLE);
                mErrorCode = ErrorsManager.getInstance().getLastError();
                return false;
            }

            // 获取报警消息
            boolean bGetResult = EZVIZMessageBusiness.getInstance().getAlarmList(mPageStart, mPageSize,
                    mContext);
            if (!bGetResult) {
                mErrorCode = ErrorsManager.getInstance().getLastError();
                return false;
            } else {
                result = true;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ((MessageControllerListener) mListener).getAlarmMessageOnPostExecute(result, mHeaderOrFooter, mErrorCode);
        }
    }

    private class CheckAlarmInfoTask extends AsyncTask<Object, Void, Boolean> {

        /**
         * False when a single message is marked read, in which case no wait dialog is shown; the
         * constructor is only called with false.
         */
        private boolean mCheckAll;
        private int mErrorCode = 0;
        private Dialog mWaitDialog;

        public CheckAlarmInfoTask(boolean checkAll) {
            super();
            mCheckAll = checkAll;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mCheckAll) {
                mWaitDialog = new WaitDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
                mWaitDialog.setCancelable(false);
                mWaitDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            Boolean bResult = false;

            if (!ConnectionDetector.isNetworkAvailable(mContext)) {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_NETWORK_NOT_REACHABLE);
                bResult = false;
                mErrorCode = ErrorsManager.getInstance().getLastError();
                return bResult;
            }

            // Built from one message's non-empty alarm id or from a list assumed to hold id
            // strings; the list is cast without checking its elements.
            List<String> messaseId = new ArrayList<>();
            if (params[0] instanceof LocalEZVIZMessage) {
                LocalEZVIZMessage message = (LocalEZVIZMessage) params[0];
                if (!TextUtils.isEmpty(message.getAlarmId())) {
                    messaseId.add(message.getAlarmId());
                }
            } else if (params[0] instanceof List) {
                List<?> list = (List<?>) params[0];
                if (list != null && list.size() > 0) {
                    messaseId.addAll((List<String>) list);
                }
            }
            bResult = EZVIZMessageBusiness.getInstance().setAlarmStatus(messaseId,
                    EZConstants.EZAlarmStatus.EZAlarmStatusRead);
            if (!bResult) {
                mErrorCode = ErrorsManager.getInstance().getLastError();
                bResult = false;
            } else {
                ((MessageControllerListener) mListener).requestSetAlarmRead(messaseId);
                bResult = true;
            }
            return bResult;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mCheckAll) {
                // The dialog exists only when mCheckAll is true, so dismissal uses the same
                // condition.
                mWaitDialog.dismiss();
            }
            ((MessageControllerListener) mListener).requestCheckAlarmInfoOnPostExecute(result);
            // The listener is always notified first; the toast follows only for a non-zero error.
            if (mErrorCode != 0) {
                onError(mErrorCode);
            }
        }

        protected void onError(int errorCode) {
            // Network errors show ErrorsManager's text; code 150000 shows the plain failure
            // string; any other code shows the failure string together with the code.
            switch (errorCode) {
                case LastErrorCode.ERROR_NETWORK_NOT_REACHABLE:
                case LastErrorCode.EZVIZ_ERROR_NETWORK_NOT_REACHABLE:
                    String msgError = ErrorsManager.getInstance().getErrorString(errorCode);
                    CustomToast.toastShow(mContext, msgError, Toast.LENGTH_SHORT);
                    break;
                case 150000:
                    CustomToast.showToast(mContext, R.string.alarm_message_check_fail);
                    break;
                default:
                    CustomToast.showToast(mContext, R.string.alarm_message_check_fail, errorCode);
                    break;
            }
        }
    }

    private class DeleteAlarmMessageTask extends AsyncTask<Object, Void, Object> {

        private Dialog mWaitDialog;
        private int mErrorCode = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            if (!ConnectionDetector.isNetworkAvailable(mContext)) {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_NETWORK_NOT_REACHABLE);
                mErrorCode = ErrorsManager.getInstance().getLastError();
                return null;
            }

            List<String> messaseId = new ArrayList<>();
            // Accepts the same two argument forms as CheckAlarmInfoTask.
            if (params[0] instanceof LocalEZVIZMessage) {
                LocalEZVIZMessage message = (LocalEZVIZMessage) params[0];
                if (!TextUtils.isEmpty(message.getAlarmId())) {
                    messaseId.add(message.getAlarmId());
                }
            } else if (params[0] instanceof List) {
                List<?> list = (List<?>) params[0];
                if (list.size() > 0) {
                    messaseId.addAll((List<String>) list);
                }
            }
            boolean result = EZVIZMessageManager.getInstance().deleteMessage(messaseId);
            if (!result) {
                mErrorCode = ErrorsManager.getInstance().getLastError();
                return null;
            }

            // On success the original argument is returned so the listener knows which message or
            // id list was removed; on failure it receives null.
            return params[0];
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Always dismissed here, since onPreExecute always creates the dialog.
            mWaitDialog.dismiss();
            ((MessageControllerListener) mListener).deleteAlarmMessageOnPostExcute(result);
            if (mErrorCode != 0) {
                onError(mErrorCode);
            }
        }

        protected void onError(int errorCode) {
            switch (errorCode) {
                case LastErrorCode.ERROR_NETWORK_NOT_REACHABLE:
                case LastErrorCode.EZVIZ_ERROR_NETWORK_NOT_REACHABLE:
                    String msg = ErrorsManager.getInstance().getErrorString(errorCode);
                    CustomToast.toastShow(mContext, msg, Toast.LENGTH_SHORT);
                    break;
                case 150000:
                    CustomToast.showToast(mContext, R.string.alarm_message_del_fail_txt);
                    break;
                default:
                    CustomToast.showToast(mContext, R.string.alarm_message_del_fail_txt, errorCode);
                    break;
            }
        }
    }

    /**
     * Unlike the other tasks, this one does not check the network and passes the count straight to
     * the listener.
     */
    class GetUnreadMessageTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            return EZVIZMessageBusiness.getInstance().getUnreadMessageCount(mContext);
        }

        @Override
        protected void onPostExecute(Integer result) {
            ((MessageControllerListener) mListener).getUnreadMessageTaskOnPostExecute(result);
        }

    }

}
