/*
 * Keeps the local device list in EZVIZDeviceManager in step with the devices and cameras of the
 * EZOpenSDK account, and wraps SDK calls to add, delete and probe devices and to start or stop
 * Wi-Fi configuration. getAllCameraWithServer is the central step: it fetches one page of cameras
 * and devices, looks up device details one serial at a time, rebuilds LocalEZVIZDevice objects
 * with their channels and hands them to the manager. A successful add or delete reruns it for the
 * first 100 entries. SDK errors from these calls are stored in ErrorsManager as the last error.
 */
package com.hikvision.ivms4520ezviz.business.ezviz;

import android.content.Context;

import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.util.CustomLog;
import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.business.interfaces.IEZVIZDeviceBusiness;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EZVIZDeviceBusiness implements IEZVIZDeviceBusiness {

    static private EZVIZDeviceBusiness mSingleton = null;

    /**
     * Page size used when add or delete refreshes from offset 0; entries beyond the first 100 are
     * not fetched by that refresh.
     */
    private final static int GET_DEVICE_SIZE = 100;

    private final static String TAG = "EZVIZDeviceBusiness";

    /**
     * Serialises the SDK calls in delete, search and list refresh. searchDeviceWithServer and
     * getAllCameraWithServer are called while this lock is already held, which works because Java
     * monitors are reentrant.
     */
    private final Object mSDKLock = new Object();

    @Override
    public boolean deleteDeviceWithServer(final String deviceSerial) {
        boolean isDelete = false;
        synchronized (mSDKLock) {
            try {
                isDelete = EZOpenSDK.getInstance().deleteDevice(deviceSerial);
                // Local removal and the refresh happen only when the server reports the delete as
                // successful.
                if (isDelete) {
                    EZVIZDeviceManager.getInstance().deleteDeviceByDeviceSerial(deviceSerial);
                    getAllCameraWithServer(0, GET_DEVICE_SIZE);
                }

            } catch (BaseException baseException) {
                baseException.printStackTrace();
                ErrorsManager.getInstance().setLastError(baseException.getErrorCode());
            }

            return isDelete;
        }

    }

    /**
     * Fetches one device's details by serial; on failure it records the error code and returns
     * null.
     */
    private EZDeviceInfo searchDeviceWithServer(final String deviceSerial) {
        synchronized (mSDKLock) {
            EZDeviceInfo deviceInfo = null;
            try {
                deviceInfo = EZOpenSDK.getInstance().getDeviceInfoBySerial(deviceSerial);
            } catch (BaseException baseException) {
                ErrorsManager.getInstance().setLastError(baseException.getErrorCode());
                baseException.printStackTrace();
            }
            return deviceInfo;
        }

    }

    private EZVIZDeviceBusiness() {

    }

    public static synchronized IEZVIZDeviceBusiness getInstance() {
        if (mSingleton == null) {
            mSingleton = new EZVIZDeviceBusiness();
        }
        return mSingleton;
    }

    @Override
    public boolean getAllCameraWithServer(int begin, int size) {
        synchronized (mSDKLock) {
            boolean isSuccess = false;
            try {
                // A failure of the camera list goes straight to the outer catch; a failure of the
                // device list is tolerated when cameras were returned.
                List<EZCameraInfo> ezCameraInfoList = EZOpenSDK.getInstance().getCameraList(begin, size);
                List<EZDeviceInfo> ezDeviceInfoList = null;
                try {
                    ezDeviceInfoList = EZOpenSDK.getInstance().getDeviceList(begin, size);
                } catch (BaseException baseException) {
                    baseException.printStackTrace();
                    // Rethrows only when there are no cameras either, so the outer catch records
                    // the error and the method returns false.
                    if (ezCameraInfoList == null || ezCameraInfoList.isEmpty()) {
                        throw baseException;
                    }
                }

                // Both lists empty means the account has no devices, so the local list is cleared
                // and this counts as success.
                if ((ezCameraInfoList == null || ezCameraInfoList.isEmpty()) && (ezDeviceInfoList == null || ezDeviceInfoList.isEmpty())) {
                    EZVIZDeviceManager.getInstance().clearAllDevice();
                    isSuccess = true;
                } else {
                    checkAllValidateCode(ezCameraInfoList);
                    List<EZDeviceInfo> ezDeviceInfos = new ArrayList<>();
                    // Fills ezDeviceInfos with fresh per-serial lookups, covering the camera
                    // serials first and then the device-list serials not yet present.
                    getAllDeviceWithServer(ezCameraInfoList, ezDeviceInfoList, ezDeviceInfos);
                    // Called with the fresh list before any rebuilt device is added back.
                    EZVIZDeviceManager.getInstance().clearAllEZVIZDevice(ezDeviceInfos);
                    for (EZDeviceInfo ezDeviceInfo : ezDeviceInfos) {
                        LocalEZVIZDevice device = new LocalEZVIZDevice();
                        device.setDeviceId(ezDeviceInfo.getDeviceId());
                        device.setDeviceSerial(ezDeviceInfo.getDeviceSerial());
                        device.setDeviceName(ezDeviceInfo.getDeviceName());
                        device.setPicUrl(ezDeviceInfo.getPicUrl());
                        device.setDeviceFullSerial(ezDeviceInfo.getFullSerial());
                        device.setOnlineStatus(ezDeviceInfo.getIsOnline());
                        String customAbilityStr = ezDeviceInfo.getSupportExtShort();
                        CustomLog.d("customAbility", ezDeviceInfo.getDeviceSerial() + ":" + customAbilityStr);
                        device.setSupportTalkStatus(ezDeviceInfo.isSupportTalk());

                        // Attaches each camera whose serial matches this device as a channel, so a
                        // device with several cameras gets several channels and a device with none
                        // gets no channels.
                        if (ezCameraInfoList != null) {
                            for (EZCameraInfo cameraInfo : ezCameraInfoList) {
                                if (cameraInfo.getDeviceSerial().equals(device.getDeviceSerial())) {
                                    LocalEZVIZChannel channel = new LocalEZVIZChannel();
                                    channel.setChannelId(cameraInfo.getCameraId());
                                    channel.setDeviceSerial(cameraInfo.getDeviceSerial());
                                    channel.setChannelName(cameraInfo.getCameraName());
                                    channel.setIsOnlineState(cameraInfo.getOnlineStatus());
                                    channel.setPicUrl(cameraInfo.getPicUrl());
                                    channel.setDeviceId(cameraInfo.getDeviceId());
                                    channel.setChannelNo(cameraInfo.getChannelNo());

                                    device.addEZVIZChannel(channel);
                                }
                            }
                        }
                        if (device.getDeviceType() > 0) {
                            EZVIZDeviceManager.getInstance().updateOrAddDevice(device);
                        } else {
                            EZVIZDeviceManager.getInstance().addDevice(device);
                        }

                    }
                    // After a successful rebuild, saves a voice-talk state of 0 for the serial of
                    // every device the manager now holds.
                    clearVoiceTalkState();
                    isSuccess = true;
                }
            } catch (BaseException baseException) {
                baseException.printStackTrace();
                ErrorsManager.getInstance().setLastError(baseException.getErrorCode());
            }
            return isSuccess;
        }
    }

    private void clearVoiceTalkState() {
        ArrayList<LocalEZVIZDevice> allDevice = EZVIZDeviceManager.getInstance().getAllDeviceWithClone();

        if (!allDevice.isEmpty()) {
            for (LocalEZVIZDevice localDevice : allDevice) {
                PreferenceUtils.getInstance().saveDeviceVoiceTalkState(localDevice.getDeviceSerial(), 0);
            }
        }

    }

    /**
     * For each camera, uses the validate code the SDK knows, or else the one saved in preferences,
     * which is then pushed into the SDK. The result is saved through DevPwdUtil under the local
     * user name. A camera with neither code still passes its blank code to saveVerifyCodePwd, and
     * cameras that share a serial are each processed.
     */
    private void checkAllValidateCode(List<EZCameraInfo> cameraInfoList) {
        if (cameraInfoList == null) {
            return;
        }
        LocalInfo localInfo = LocalInfo.getInstance();
        for (EZCameraInfo cameraInfo : cameraInfoList) {
            String verifyCode = EZOpenSDK.getInstance().getValidateCode(cameraInfo.getDeviceSerial());
            if (StringUtils.isBlank(verifyCode)) {
                verifyCode = PreferenceUtils.getInstance().getValidatePwd(cameraInfo.getDeviceSerial());
                if (StringUtils.isNotBlank(verifyCode)) {
                    EZOpenSDK.getInstance().setValidateCode(verifyCode, cameraInfo.getDeviceSerial());
                }
            }
            DevPwdUtil.saveVerifyCodePwd(localInfo.getContext(), cameraInfo.getDeviceSerial(), verifyCode, localInfo.getUserName());
        }

    }

    @Override
    public synchronized boolean addDeviceWithServer(String deviceSerial, String validateCode) {
        boolean isAdd = false;
        try {
            isAdd = EZOpenSDK.getInstance().addDevice(deviceSerial, validateCode);
            if (isAdd) {
                getAllCameraWithServer(0, GET_DEVICE_SIZE);
            }
        } catch (BaseException baseException) {
            ErrorsManager.getInstance().setLastError(baseException.getErrorCode());
            baseException.printStackTrace();
        }
        return isAdd;
    }

    @Override
    public EZProbeDeviceInfo probeDeviceInfo(String deviceSerial) {
        EZProbeDeviceInfo info = null;
        try {
            info = EZOpenSDK.getInstance().probeDeviceInfo(deviceSerial);
        } catch (BaseException baseException) {
            ErrorsManager.getInstance().setLastError(baseException.getErrorCode());
            baseException.printStackTrace();
        }
        return info;
    }

    @Override
    public void startConfigWifi(Context activityContex, String ssid, String password, DeviceDiscoveryListener listener) {
        EZOpenSDK.getInstance().startConfigWifi(activityContex, ssid, password, listener);
    }

    @Override
    public void stopConfigWifi() {
        EZOpenSDK.getInstance().stopConfigWiFi();
    }

    /**
     * Appends one EZDeviceInfo per new serial to desDeviceInfoList: first for each camera serial,
     * then for each device-list serial not already present. Entries of deviceInfoList are never
     * added directly, only the result of looking them up again; failed lookups are skipped.
     * Returns true in every case.
     */
    private boolean getAllDeviceWithServer(List<EZCameraInfo> cameraInfos, List<EZDeviceInfo> deviceInfoList,
                                           List<EZDeviceInfo> desDeviceInfoList) {
        if (null != cameraInfos) {
            for (EZCameraInfo cameraInfo : cameraInfos) {
                String ezCamera = cameraInfo.getDeviceSerial();
                boolean isContain = false;
                // Compares against the entries added so far, so a device with two cameras is
                // looked up only once.
                for (EZDeviceInfo deviceInfo : desDeviceInfoList) {
                    String ezDevice = deviceInfo.getDeviceSerial();
                    if (ezCamera.equals(ezDevice)) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    EZDeviceInfo ezDeviceInfo = searchDeviceWithServer(ezCamera);
                    if (null != ezDeviceInfo) {
                        // Sets the looked-up serial on the result, so the later equals comparisons
                        // match on that serial.
                        ezDeviceInfo.setDeviceSerial(ezCamera);
                        desDeviceInfoList.add(ezDeviceInfo);
                    }
                }
            }
        }

        // Snapshot taken after the camera pass and not updated in the loop below, so a serial that
        // appears twice in deviceInfoList is looked up and added twice.
        List<EZDeviceInfo> desListByDevice = new ArrayList<>();
        desListByDevice.addAll(desDeviceInfoList);
        if (null != deviceInfoList) {
            for (EZDeviceInfo targetDeviceInfo : deviceInfoList) {
                boolean isContain = false;
                for (EZDeviceInfo desDeviceInfo : desListByDevice) {
                    String ezDevice = desDeviceInfo.getDeviceSerial();
                    String tarDevice = targetDeviceInfo.getDeviceSerial();
                    if (ezDevice.equals(tarDevice)) {
                        isContain = true;
                        break;
                    }
                }

                if (!isContain) {
                    String tarDeviceSerial = targetDeviceInfo.getDeviceSerial();
                    EZDeviceInfo ezDeviceInfoTmp = searchDeviceWithServer(tarDeviceSerial);
                    if (null != ezDeviceInfoTmp) {
                        ezDeviceInfoTmp.setDeviceSerial(tarDeviceSerial);
                        desDeviceInfoList.add(ezDeviceInfoTmp);
                    }
                }

            }
        }

        return true;

    }

}
