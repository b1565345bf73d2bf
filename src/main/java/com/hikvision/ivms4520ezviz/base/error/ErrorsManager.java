/*
 * Keeps the last error code and the last request status separately for each thread, and turns
 * codes into text for the user. A caller stores a code with setLastError or setLastErrorSADP and
 * reads it back on the same thread with getLastError. Other threads keep their own values, and a
 * thread that never set a code reads 0. Storing a session or token error code also sends the
 * TOKEN_INVALID broadcast. getErrorString maps known codes to string resources and falls back to a
 * generic label followed by the number.
 */
package com.hikvision.ivms4520ezviz.base.error;

import android.content.Context;
import android.content.Intent;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.app.MyApplication;
import com.hikvision.ivms4520ezviz.base.constant.EZVIZConstant;

/**
 * 记录海康sdk错误码，所有错误都保存在Thread中，通过LastError的Get/Set方法进行最后一次错误码的管理。
 */
public class ErrorsManager {

    /**
     * sdk操作失败時對應的錯誤碼
     */
    private ThreadLocal<Integer>    mThreadLocal = new ThreadLocal<Integer>();

    /**
     * Holds the last ResponseStatus for each thread. Unlike the error code, it reads back as null
     * when nothing was set on the current thread.
     */
    private ThreadLocal<ResponseStatus> mEntityThreadLocal = new ThreadLocal<>();

    /**
     * 資源
     */
    private final Context           mContext;

    /**
     * The single shared instance, created on first use by getInstance.
     */
    private static ErrorsManager mInstance;

    private ErrorsManager() {
        // Takes its context from MyApplication.getInstance(); getErrorString uses this context to
        // load its strings.
        mContext = MyApplication.getInstance();
    }

    /**
     * 获取实例
     */
    public static synchronized ErrorsManager getInstance() {
        // The method is synchronized, so two threads calling at the same moment still get one
        // instance.
        if (mInstance == null) {
            mInstance = new ErrorsManager();
        }
        return mInstance;
    }

    public void setLastError(int errorCode) {
        // The code is stored first, for every value. The broadcast below is an extra step that
        // happens only for session and token errors.
        mThreadLocal.set(errorCode);
        switch (errorCode) {
            case LastErrorCode.HIKNET_ERROR_WEB_SESSION_ERROR:
            case LastErrorCode.HIKNET_ERROR_WEB_SESSION_EXPIRE:
            case LastErrorCode.EZVIZ_ERROR_WEB_SESSION_ERROR:
            case LastErrorCode.EZVIZ_ERROR_WEB_SESSION_EXPIRE:
            case LastErrorCode.EZVIZ_ERROR_STREAM_VTDU_STATUS_412:
            case LastErrorCode.ERROR_TRANSF_ACCESSTOKEN_ERROR:
                // Six codes trigger the broadcast. For example, setLastError(110003) stores 110003
                // and then sends TOKEN_INVALID. Each call sends the broadcast again, so repeated
                // failures give repeated broadcasts.
                MyApplication.getInstance().sendBroadcast(new Intent(EZVIZConstant.TOKEN_INVALID));
                break;
            default:
                break;
        }
    }

    public void setResponseStatus(ResponseStatus mStatus) {
        // Stored per thread like the error code; passing null clears the value for the current
        // thread.
        mEntityThreadLocal.set(mStatus);
    }

    public int getLastError() {
        Integer integer = mThreadLocal.get();
        // A thread that never set a code gets 0, the same value as ERROR_DEFALT.
        return null != integer ? integer : 0;
    }

    public ResponseStatus getResponseStatus() {
        // Returns null on a thread that never called setResponseStatus.
        return mEntityThreadLocal.get();
    }

    /**
     * 得到错误信息
     */
    public String getErrorString(int mErrorCode) {
        String errorStr = "";
        // Several codes share one message. For example, 7007, 400901, 120023 and 395404 all show
        // the offline text, and 5600 and 120006 both show the check-network text.
        switch (mErrorCode) {
            case LastErrorCode.NET_DVR_NETWORK_FAIL_CONNECT:
                // 连接服务器失败
                errorStr = mContext.getString(R.string.kNET_DVR_NETWORK_FAIL_CONNECT);
                break;
            case LastErrorCode.NET_DVR_NETWORK_RECV_ERROR:
                // 无法与服务器建立连接
                errorStr = mContext.getString(R.string.kNET_DVR_NETWORK_RECV_ERROR);
                break;
            case LastErrorCode.NET_DVR_NETWORK_RECV_TIMEOUT:
                // 接收服务器返回信息超时
                errorStr = mContext.getString(R.string.kNET_DVR_NETWORK_RECV_TIMEOUT);
                break;
            case LastErrorCode.NET_ERR_ZONE_FAULT_STATUS:
                // 防区状态错误
                errorStr = mContext.getString(R.string.kNET_ERR_ZONE_FAULT_STATUS);
                break;
            case LastErrorCode.ZONE_NOT_SUPPORT_OPERATE:
                // 操作不支持
                errorStr = mContext.getString(R.string.kZoneNotSupportOperate);
                break;
            case LastErrorCode.HIKNET_ERROR_WEB_SESSION_ERROR:
            case LastErrorCode.HIKNET_ERROR_WEB_SESSION_EXPIRE:
            case LastErrorCode.EZVIZ_ERROR_STREAM_VTDU_STATUS_412:
            case LastErrorCode.ERROR_TRANSF_ACCESSTOKEN_ERROR:
            case LastErrorCode.EZVIZ_ERROR_WEB_SESSION_ERROR:
            case LastErrorCode.EZVIZ_ERROR_WEB_SESSION_EXPIRE:
                // Token失效
                errorStr = mContext.getString(R.string.kEzvizTokenInvalid);
                break;
            case LastErrorCode.DEVICE_OFFLINE:
            case LastErrorCode.ERROR_TRANSF_DEVICE_OFFLINE:
            case LastErrorCode.EZVIZ_ERROR_DEVICE_NOT_ONLINE_NULL:
            case LastErrorCode.ERROR_STREAM_VTDU_STATUS_404:
                // 设备不在线
                errorStr = mContext.getString(R.string.kCameralOffline);
                break;
            case LastErrorCode.ERROR_NETWORK_NOT_REACHABLE:
                // 当前网络不可用
                errorStr = mContext.getString(R.string.kPleaseCheckNetwork);
                break;
            case LastErrorCode.EZVIZ_ERROR_DEVICE_NOT_HAVE:
                // 设备不存在
                errorStr = mContext.getString(R.string.kDeviceNotExist);
                break;
            case LastErrorCode.EZVIZ_ERROR_DEVICE_NOT_ONLINE_OTHER:
            case LastErrorCode.EZVIZ_ERROR_DEVICE_ONLINE_OTHER:
            case LastErrorCode.EZVIZ_ERROR_DEVICE_ONLINE_ME:
            case LastErrorCode.EZVIZ_ERROR_DEVICE_NOT_ONLINE_ME:
                // 设备已被添加
                errorStr = mContext.getString(R.string.kDeviceAddedByOthers);
                break;
            case LastErrorCode.EZVIZ_ERROR_ADD_DEVICE_STATUS_FAULT:
                // 设备添加失败
                errorStr = mContext.getString(R.string.kEzvizErrorDeviceAdd);
                break;
            case LastErrorCode.EZVIZ_ERROR_NETWORK_NOT_REACHABLE:
                // 网络不可用
                errorStr = mContext.getString(R.string.kPleaseCheckNetwork);
                break;
            case LastErrorCode.EZVIZ_ERROR_DEVICE_VERIFI_ERROR:
                // 设备验证错误
                errorStr = mContext.getString(R.string.kDeviceVerifyError);
                break;
            case LastErrorCode.NET_DVR_CHANNEL_ERROR:
                // 通道号错误
                errorStr = mContext.getString(R.string.kNET_DVR_CHANNEL_ERROR);
                break;
            case LastErrorCode.ERROR_NO_RECORD_FILE:
                errorStr = mContext.getString(R.string.kErrorPlaybackNoRecording);
                break;
            case LastErrorCode.DEVICE_OPERATE_ERROR:
                // 设备不支持此项操作
                errorStr = mContext.getString(R.string.kDeviceOperateError);
                break;
            default:
                // Codes with no case here show the generic label and the number. For example, 5001
                // gives the label followed by ": 5001".
                errorStr = mContext.getString(R.string.kErrorCode) + ": " + mErrorCode;
                break;
        }

        return errorStr;
    }

    /**
     * 设置SADP错误码，加上SADP错误码基础值后保存
     *
     * @param nError SADP错误码
     */
    public void setLastErrorSADP(int nError) {
        // Adds 2500 so that SADP codes don't collide with the other codes; SADP error 3 is stored
        // as 2503, which then falls to the generic text in getErrorString. Unlike setLastError,
        // this method never sends the token broadcast.
        mThreadLocal.set(nError + LastErrorCode.ERROR_SADP_BASE_ERROR);
    }

    /**
     * 将错误码转化成错误信息，如果errorCode不为0，则在后面追加 错误码
     *
     * @param srcId 错误信息R.string id
     * @param errorCode 错误码
     * @return 错误提示
     */
    public String getErrorTip(Context cxt, int srcId, int errorCode) {
        StringBuilder sbTip = new StringBuilder();
        sbTip.append(cxt.getString(srcId));
        // A code of 0 means no error, so the result is just the message. Code 7, for example,
        // gives the message followed by " (7)".
        if (errorCode != 0) {
            sbTip.append(" (").append(errorCode).append(")");
        }
        return sbTip.toString();
    }
}
