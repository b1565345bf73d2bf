/*
 * Keeps the phone's list of EZVIZ devices as a singleton and answers lookups by device ID, serial,
 * channel ID and channel number. Every method that walks mDeviceList holds mDeviceLock except the
 * alarm-area lookup, which only reads copies taken from a device; nested calls, such as a delete
 * that runs a query, re-enter the same monitor. Failed lookups and bad arguments set
 * ERROR_PARAMETER_ERROR through ErrorsManager and return null or false. Selection lives in each
 * device's select status, tied to the alarm host serial saved in PreferenceUtils, and only devices
 * with a type above 0 take part.
 */
package com.hikvision.ivms4520ezviz.manager.ezvizDevice;

import android.text.TextUtils;

import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.alarmarea.BaseAlarmArea;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.entity.subsystem.LocalSubSystem;
import com.hikvision.ivms4520ezviz.manager.interfaces.IEZVIZDeviceManager;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EZVIZDeviceManager implements IEZVIZDeviceManager {
    private static EZVIZDeviceManager mSingleton = null;

    /* 萤石设备列表。 */
    private final ArrayList<LocalEZVIZDevice> mDeviceList = new ArrayList<>();
    /* 设备列表锁。 */
    private final Object mDeviceLock = new Object();

    private EZVIZDeviceManager() {
    }

    public static synchronized IEZVIZDeviceManager getInstance() {
        if (mSingleton == null) {
            mSingleton = new EZVIZDeviceManager();
        }

        return mSingleton;
    }

    @Override
    public boolean addDevice(LocalEZVIZDevice device) {
        boolean result = false;

        synchronized (mDeviceLock) {
            if (device == null) {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            } else {
                result = mDeviceList.add(device);
            }
        }

        return result;
    }

    /**
     * Adds in order and stops at the first null device, leaving the earlier ones added; a null or
     * empty list adds nothing and returns false.
     */
    @Override
    public boolean addDeviceList(ArrayList<LocalEZVIZDevice> deviceList) {
        boolean result = false;

        synchronized (mDeviceLock) {
            if (deviceList == null || deviceList.isEmpty()) {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            } else {
                for (LocalEZVIZDevice value : deviceList) {
                    result = addDevice(value);

                    if (!result) {
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * The device found by the ID query is removed by reference; a missing ID returns false with
     * the parameter error set.
     */
    @Override
    public boolean deleteDeviceByDeviceId(String deviceId) {
        boolean result = false;
        synchronized (mDeviceLock) {
            if (TextUtils.isEmpty(deviceId)) {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            } else {
                LocalEZVIZDevice ezvizDevice = queryDeviceWithDeviceId(deviceId);
                if (ezvizDevice != null) {
                    mDeviceList.remove(ezvizDevice);
                    result = true;
                } else {
                    ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
                }
            }
        }
        return result;
    }

    @Override
    public boolean deleteDeviceByDeviceSerial(String deviceSerial) {
        boolean result = false;
        synchronized (mDeviceLock) {
            if (TextUtils.isEmpty(deviceSerial)) {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            } else {
                LocalEZVIZDevice ezvizDevice = queryDeviceWithDeviceSerial(deviceSerial);
                if (ezvizDevice != null) {
                    mDeviceList.remove(ezvizDevice);
                    result = true;
                } else {
                    ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
                }
            }
        }
        return result;
    }

    /**
     * Before dropping every device, resets each serial's saved voice talk state to 0 and its saved
     * alarm host subsystem number to 1, the same preference that LocalSubSystem.setSelected
     * writes.
     */
    @Override
    public boolean clearAllDevice() {
        synchronized (mDeviceLock) {
            for (LocalEZVIZDevice device : mDeviceList) {
                PreferenceUtils.getInstance().saveDeviceVoiceTalkState(device.getDeviceSerial(), 0);
                PreferenceUtils.getInstance().saveAlarmHostSystemNo(1, device.getDeviceSerial());
            }
            mDeviceList.clear();
        }

        return true;
    }

    /**
     * Keeps only devices whose serial appears in deviceInfoList and whose type is above 0. It
     * walks a copy because it removes from mDeviceList inside the loop. Example: local A (type 1),
     * B (type 0) and C (type 2) checked against a list holding A and B leaves only A; an empty
     * list removes every device.
     */
    @Override
    public void clearAllEZVIZDevice(List<EZDeviceInfo> deviceInfoList) {
        synchronized (mDeviceLock) {
            ArrayList<LocalEZVIZDevice> localEzvizDeviceList = new ArrayList<>();
            localEzvizDeviceList.addAll(mDeviceList);

            for (LocalEZVIZDevice localEZVIZDevice : localEzvizDeviceList) {
                boolean isHave = false;
                for (EZDeviceInfo deviceInfo : deviceInfoList) {
                    // isHave is OR-ed with its old value, so one match stays true for the rest of
                    // the inner loop instead of being overwritten by later serials.
                    isHave = deviceInfo.getDeviceSerial().equals(
                        localEZVIZDevice.getDeviceSerial()) || isHave;
                }
                if (!isHave) {
                    mDeviceList.remove(localEZVIZDevice);
                } else {
                    if (localEZVIZDevice.getDeviceType() <= 0) {
                        mDeviceList.remove(localEZVIZDevice);
                    }
                }
            }
        }
    }

    @Override
    public ArrayList<LocalEZVIZDevice> getAllDeviceWithClone() {
        synchronized (mDeviceLock) {
            return (ArrayList<LocalEZVIZDevice>) mDeviceList.clone();
        }
    }

    @Override
    public LocalEZVIZDevice queryDeviceWithDeviceId(String deviceId) {
        LocalEZVIZDevice result = null;

        synchronized (mDeviceLock) {
            if (!TextUtils.isEmpty(deviceId)) {
                for (LocalEZVIZDevice value : mDeviceList) {
                    if (deviceId.equals(value.getDeviceId())) {
                        result = value;
                        break;
                    }
                }
                if (result == null) {
                    ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
                }
            } else {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            }
        }

        return result;
    }

    @Override
    public LocalEZVIZDevice queryDeviceWithDeviceSerial(String deviceSerial) {
        LocalEZVIZDevice result = null;

        synchronized (mDeviceLock) {
            if (!TextUtils.isEmpty(deviceSerial)) {
                for (LocalEZVIZDevice value : mDeviceList) {
                    if (deviceSerial.equals(value.getDeviceSerial())) {
                        result = value;
                        break;
                    }
                }
                if (result == null) {
                    ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
                }
            } else {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            }
        }

        return result;
    }

    /**
     * Returns the first device, in list order, that owns a channel with this ID; the inner break
     * leaves only the channel loop, so the check after it ends the device loop too.
     */
    @Override
    public LocalEZVIZDevice queryDeviceWithChannel(String channelId) {
        LocalEZVIZDevice result = null;

        synchronized (mDeviceLock) {
            if (!TextUtils.isEmpty(channelId)) {
                for (LocalEZVIZDevice device : mDeviceList) {
                    ArrayList<LocalEZVIZChannel> channelList
                        = device.getEZVIZChannelListWithClone();

                    for (LocalEZVIZChannel channel : channelList) {
                        if (channelId.equals(channel.getChannelId())) {
                            result = device;
                            break;
                        }
                    }

                    if (result != null) {
                        break;
                    }
                }

                if (result == null) {
                    ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
                }
            } else {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            }
        }

        return result;
    }

    @Override
    public LocalEZVIZChannel queryChannelWithChannelId(String channelId) {
        LocalEZVIZChannel result = null;

        synchronized (mDeviceLock) {
            if (!TextUtils.isEmpty(channelId)) {
                for (LocalEZVIZDevice device : mDeviceList) {
                    ArrayList<LocalEZVIZChannel> channelList
                        = device.getEZVIZChannelListWithClone();

                    for (LocalEZVIZChannel channel : channelList) {
                        if (channelId.equals(channel.getChannelId())) {
                            result = channel;
                            break;
                        }
                    }

                    if (result != null) {
                        break;
                    }
                }

                if (result == null) {
                    ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
                }
            } else {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            }
        }

        return result;
    }

    /**
     * Marks the device with the same serial as selected (1) and every other device with type above
     * 0 as not selected (0); devices with type 0 or less keep their status.
     */
    @Override
    public void updateSelectStatus(LocalEZVIZDevice device) {
        synchronized (mDeviceLock) {
            if (device == null) {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            } else {
                for (LocalEZVIZDevice value : mDeviceList) {
                    if (value.getDeviceType() > 0) {
                        if (value.getDeviceSerial().equals(device.getDeviceSerial())) {
                            value.setSelectStatus(1);
                        } else {
                            value.setSelectStatus(0);
                        }
                    }
                }
            }
        }
    }

    /**
     * With no saved serial, the first device with type above 0 is marked selected and returned.
     * With one, devices are walked in order and each non-matching one is set to 0 until the match,
     * which is set to 1 and returned; later devices are left as they are. If nothing matches, the
     * first device with type above 0 is selected: saved serial C with devices A and B, both type
     * 1, sets A and B to 0, then sets A back to 1 and returns it. Null means no device has type
     * above 0.
     */
    @Override
    public LocalEZVIZDevice getCurrentSelectDevice() {
        synchronized (mDeviceLock) {
            String deviceSerial = PreferenceUtils.getInstance().getCurrentAlarmHostSerial();
            if (StringUtils.isBlank(deviceSerial)) {
                for (LocalEZVIZDevice value : mDeviceList) {
                    if (value.getDeviceType() > 0) {
                        value.setSelectStatus(1);
                        return value;
                    }
                }
            } else {
                for (LocalEZVIZDevice value : mDeviceList) {
                    if (value.getDeviceType() > 0) {
                        if (value.getDeviceSerial().equals(deviceSerial)) {
                            value.setSelectStatus(1);
                            return value;
                        } else {
                            value.setSelectStatus(0);
                        }
                    }
                }
                for (LocalEZVIZDevice value : mDeviceList) {
                    if (value.getDeviceType() > 0) {
                        value.setSelectStatus(1);
                        return value;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The argument checks run before the lock is taken. An empty list, or a device that
     * mDeviceList does not contain by LocalEZVIZDevice's equals, gets appended; otherwise every
     * stored device with the same serial receives the new name, picture URL, online status and
     * channel list.
     */
    @Override
    public void updateOrAddDevice(LocalEZVIZDevice localEZVIZDevice) {
        if (localEZVIZDevice == null || TextUtils.isEmpty(localEZVIZDevice.getDeviceSerial())) {
            ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            return;
        }
        synchronized (mDeviceLock) {
            if (mDeviceList.size() == 0) {
                addDevice(localEZVIZDevice);
                return;
            }
            if (mDeviceList.contains(localEZVIZDevice)) {
                for (LocalEZVIZDevice deviceInfo : mDeviceList) {
                    if (deviceInfo.getDeviceSerial().equals(localEZVIZDevice.getDeviceSerial())) {
                        // A negative user ID on the incoming device leaves the stored one in
                        // place.
                        if (localEZVIZDevice.getUserId() >= 0) {
                            deviceInfo.setUserId(localEZVIZDevice.getUserId());
                        }
                        deviceInfo.setDeviceName(localEZVIZDevice.getDeviceName());
                        deviceInfo.setPicUrl(localEZVIZDevice.getPicUrl());
                        deviceInfo.setOnlineStatus(localEZVIZDevice.getOnlineStatus());
                        // Channels are cleared first and re-added from a copy, so the stored
                        // device ends with exactly the incoming channel set.
                        deviceInfo.clearEZVIZChannel();
                        ArrayList<LocalEZVIZChannel> ezvizChannelList
                            = localEZVIZDevice.getEZVIZChannelListWithClone();
                        for (LocalEZVIZChannel ezvizChannel : ezvizChannelList) {
                            deviceInfo.addEZVIZChannel(ezvizChannel);
                        }
                    }
                }
            } else {
                addDevice(localEZVIZDevice);
            }
        }
    }

    /**
     * Searches every subsystem's area copy and does not stop on a match, so when several areas
     * share AreaNo the last one found wins; a null device or no match gives null. The match is
     * cast to AlarmArea.
     */
    @Override
    public AlarmArea queryLocalAlarmAreaFromAreaNo(LocalEZVIZDevice device, int AreaNo) {
        AlarmArea area = null;

        if (device != null) {
            ArrayList<LocalSubSystem> localSubSystemList;
            localSubSystemList = device.getSubSystemListWithClone();

            for (LocalSubSystem subSystem : localSubSystemList) {
                ArrayList<BaseAlarmArea> baseAlarmAreaList =
                    subSystem.getAlarmAreaListWithClone();
                for (BaseAlarmArea baseAlarmArea : baseAlarmAreaList) {
                    if (baseAlarmArea.getAreaNo() == AreaNo) {
                        area = (AlarmArea) baseAlarmArea;
                    }
                }
            }
        }

        return area;
    }

    /**
     * Finds the device by serial, then its first channel with the given number; a missing serial,
     * device or channel sets the parameter error and returns null.
     */
    @Override
    public LocalEZVIZChannel queryChannelWithSerialAndChannelNo(String deviceSerial, int channelNo) {

        synchronized (mDeviceLock) {
            if (TextUtils.isEmpty(deviceSerial)) {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
                return null;
            } else {
                LocalEZVIZDevice device = queryDeviceWithDeviceSerial(deviceSerial);
                if (device != null) {
                    ArrayList<LocalEZVIZChannel> channelList = device.getEZVIZChannelListWithClone();
                    for (LocalEZVIZChannel channel : channelList) {
                        if (channel.getChannelNo() == channelNo) {
                            return channel;
                        }
                    }
                }
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
                return null;
            }
        }
    }
}
