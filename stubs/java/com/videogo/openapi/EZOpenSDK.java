// Stand-in for the SDK's public entry point (set-up, account, push, cloud calls), handing calls to EzvizAPI and EZCloudWorld.
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.ezviz.push.sdk.EzvizPushSDK;
import com.videogo.constant.Config;
import com.videogo.main.EZPushController;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZUserInfo;
import com.videogo.util.LocalInfo;

import java.util.Calendar;
import java.util.List;

public class EZOpenSDK {
    // the client type that EzvizAPI's own requests send
    private static final String CLIENT_TYPE = "1";
    private static final String SDK_VERSION = "1.0.0";

    private static EZOpenSDK mEZOpenSDK = null;
    private static boolean mP2PEnabled = false;

    private final Application mApplication;
    private EZPushController mPushController = null;

    private EZOpenSDK(Application application) {
        mApplication = application;
    }

    public static void showSDKLog(boolean show) {
        Config.LOGGING = show;
    }

    /**
     * In this stub the flag is only stored and nothing here reads it, whereas the SDK uses it to
     * switch its streams to P2P connections.
     */
    public static void enableP2P(boolean enable) {
        mP2PEnabled = enable;
    }

    public static void initLib(Application application, String appKey, String libsPath) {
        EzvizAPI.init(application, appKey, libsPath);
        if (mEZOpenSDK == null) {
            mEZOpenSDK = new EZOpenSDK(application);
        }
    }

    public static EZOpenSDK getInstance() {
        return mEZOpenSDK;
    }

    public EZAccessToken getEZAccessToken() {
        return EzvizAPI.getInstance().getEZAccessToken();
    }

    public void setAccessToken(String accessToken) {
        EzvizAPI.getInstance().setAccessToken(accessToken);
    }

    public void logout() {
        EzvizAPI.getInstance().logout();
    }

    /** Starts the push client with the app key and the secret, then tells the listener. */
    public void startPushService(Context context, String pushSecret, EZOpenSDKListener.EZPushServerListener listener) {
        EzvizAPI ezvizAPI = EzvizAPI.getInstance();
        EzvizPushSDK.setDeBug(Config.LOGGING);
        EzvizPushSDK.initSDK(mApplication, ezvizAPI.getAppKey(), pushSecret, ezvizAPI.getServerUrl());
        if (mPushController == null) {
            mPushController = new EZPushController(context, ezvizAPI);
        }
        mPushController.startPushService();
        // This stub reports success at once with no error. The SDK tells the listener whether the
        // push service really started, and passes an ErrorInfo when it did not.
        if (listener != null) {
            listener.onStartPushServerSuccess(true, null);
        }
    }

    public void stopPushService() {
        if (mPushController != null) {
            mPushController.stopPushService();
        }
    }

    // the public parameters of the SDK's HTTP requests; the app reads them by reflection
    private String getHTTPPublicParam(String key) {
        EzvizAPI ezvizAPI = EzvizAPI.getInstance();
        if ("clientType".equals(key)) {
            return CLIENT_TYPE;
        } else if ("featureCode".equals(key)) {
            return LocalInfo.getInstance().getHardwareCode();
        } else if ("osVersion".equals(key)) {
            return Build.VERSION.RELEASE;
        } else if ("netType".equals(key)) {
            return ezvizAPI.getNetType();
        } else if ("sdkVersion".equals(key)) {
            return SDK_VERSION;
        } else if ("appID".equals(key)) {
            return ezvizAPI.getAppKey();
        }
        return null;
    }

    // ---- 云端调用，交给 EZCloudWorld（云服务的替身）

    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        return EZCloudWorld.getInstance().getDeviceList(pageIndex, pageSize);
    }

    public List<EZCameraInfo> getCameraList(int pageIndex, int pageSize) throws BaseException {
        return EZCloudWorld.getInstance().getCameraList(pageIndex, pageSize);
    }

    public EZDeviceInfo getDeviceInfoBySerial(String deviceSerial) throws BaseException {
        return EZCloudWorld.getInstance().getDeviceInfoBySerial(deviceSerial);
    }

    public EZProbeDeviceInfo probeDeviceInfo(String deviceSerial) throws BaseException {
        return EZCloudWorld.getInstance().probeDeviceInfo(deviceSerial);
    }

    public boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        return EZCloudWorld.getInstance().addDevice(deviceSerial, verifyCode);
    }

    public boolean deleteDevice(String deviceSerial) throws BaseException {
        return EZCloudWorld.getInstance().deleteDevice(deviceSerial);
    }

    public EZUserInfo getUserInfo() throws BaseException {
        return EZCloudWorld.getInstance().getUserInfo();
    }

    /** 验证码在前，序列号在后 */
    public void setValidateCode(String verifyCode, String deviceSerial) {
        EzvizAPI.getInstance().setValidateCode(deviceSerial, verifyCode);
    }

    public String getValidateCode(String deviceSerial) {
        return EzvizAPI.getInstance().getValidateCode(deviceSerial);
    }

    /** 用验证码解密设备加密的数据，验证码不对时为 null */
    public byte[] decryptData(byte[] data, String validateCode) {
        return EzvizAPI.getInstance().decryptData(data, validateCode);
    }

    public List<EZAlarmInfo> getAlarmList(String deviceSerial, int pageIndex, int pageSize, Calendar beginTime,
                                          Calendar endTime) throws BaseException {
        return EZCloudWorld.getInstance().getAlarmList(deviceSerial, pageIndex, pageSize, beginTime, endTime);
    }

    public void setAlarmStatus(List<String> alarmIdList, EZConstants.EZAlarmStatus alarmStatus) throws BaseException {
        EZCloudWorld.getInstance().setAlarmRead(alarmIdList, alarmStatus == EZConstants.EZAlarmStatus.EZAlarmStatusRead);
    }

    public void deleteAlarm(List<String> alarmIdList) throws BaseException {
        EZCloudWorld.getInstance().deleteAlarms(alarmIdList);
    }

    /**
     * This stub ignores the message type and takes the count from the serial alone, whereas the
     * SDK counts only messages of the given type.
     */
    public int getUnreadMessageCount(String deviceSerial, EZConstants.EZMessageType messageType) throws BaseException {
        return EZCloudWorld.getInstance().getUnreadCount(deviceSerial);
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String cameraId, Calendar startTime, Calendar stopTime)
            throws BaseException {
        return EZCloudWorld.getInstance().searchRecordFile(cameraId, startTime, stopTime);
    }

    /**
     * This stub always returns the fixed string above, not the version of the SDK build in use.
     */
    public static String getVersion() {
        return SDK_VERSION;
    }

    public void openChangePasswordPage() {
        EzvizAPI.getInstance().openChangePasswordPage();
    }

    // ---- Wi-Fi 配置，交给 EzvizAPI

    public boolean startConfigWifi(Context context, String ssid, String password,
                                   com.hikvision.wifi.configuration.DeviceDiscoveryListener listener) {
        return EzvizAPI.getInstance().startConfigWifi(context, ssid, password, listener);
    }

    public boolean stopConfigWiFi() {
        return EzvizAPI.getInstance().stopConfigWiFi();
    }

    // ---- 播放器和云台

    public EZPlayer createPlayer(Context context, String cameraId) {
        return EzvizAPI.getInstance().createPlayer(context, cameraId);
    }

    public EZPlayer createPlayerWithDeviceSerial(Context context, String deviceSerial, int cameraNo, int netType) {
        return EzvizAPI.getInstance().createPlayerWithDeviceSerial(context, deviceSerial, cameraNo, netType);
    }

    public void releasePlayer(EZPlayer player) {
        EzvizAPI.getInstance().releasePlayer(player);
    }

    /** 云台转动：START 时摄像头转一步（到极限时抛出极限错误），STOP 停止 */
    public boolean controlPTZ(String cameraId, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action,
                              int speed) throws BaseException {
        if (action == EZConstants.EZPTZAction.EZPTZActionSTART) {
            EZCloudWorld.getInstance().movePtz(cameraId, command, speed);
        }
        int result = EzvizAPI.getInstance().controlPTZ(cameraId, command, action, speed);
        if (result != 0) {
            throw EZCloudWorld.error(result);
        }
        return true;
    }
}
