// Stand-in for the SDK's in-memory store of the account's devices, keyed by serial.
package com.videogo.device;

import com.videogo.exception.InnerException;

import java.util.HashMap;
import java.util.Map;

public class DeviceManager {
    private static DeviceManager mDeviceManager = null;

    private final Map<String, DeviceInfoEx> mDevices = new HashMap<String, DeviceInfoEx>();

    public static synchronized DeviceManager getInstance() {
        if (mDeviceManager == null) {
            mDeviceManager = new DeviceManager();
        }
        return mDeviceManager;
    }

    /** The stored device, or null when the serial is unknown. */
    public synchronized DeviceInfoEx getDeviceInfoExById(String deviceSerial) throws InnerException {
        return mDevices.get(deviceSerial);
    }

    public synchronized void addDevice(DeviceInfoEx deviceInfo) {
        mDevices.put(deviceInfo.getDeviceID(), deviceInfo);
    }

    /** Forgets, after a network change, which devices were reachable on the LAN. */
    public synchronized void clearDevicePlayType() {
        for (DeviceInfoEx deviceInfo : mDevices.values()) {
            deviceInfo.setInLan(0);
        }
    }

    public synchronized void clearDevice() {
        mDevices.clear();
    }
}
