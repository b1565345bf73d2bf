/*
 * Keeps one shared, thread-safe list of SADP devices, identified by MAC address. Callers get the
 * instance from getInstance, then add, update, remove, check or copy entries. Every list access
 * runs inside a synchronized block on mDeviceLock, and readers get a copy of the list rather than
 * the live one.
 */
package com.hikvision.ivms4520ezviz.manager.sadpDevice;

import com.hikvision.ivms4520ezviz.entity.device.SADPDevice;
import com.hikvision.ivms4520ezviz.manager.interfaces.ISADPDeviceManager;

import java.util.ArrayList;

/**
 * SADP设备列表管理类
 */
public class SADPDeviceManager implements ISADPDeviceManager {

    /**
     * SADP设备信息容器
     */
    private final ArrayList<SADPDevice> mDeviceList = new ArrayList<SADPDevice>();

    /**
     * Created lazily by getInstance, which is synchronized on the class so two threads cannot
     * create two instances.
     */
    private static SADPDeviceManager mSingleton;

    /**
     * SADP状态锁，用来同步多线程对设备数据的访问
     */
    private Object mDeviceLock = new Object();

    public static synchronized ISADPDeviceManager getInstance() {
        if (mSingleton == null) {
            mSingleton = new SADPDeviceManager();
        }
        return mSingleton;
    }

    @Override
    public void addDevice(SADPDevice device) {
        synchronized (mDeviceLock) {
            // No duplicate check is made, so adding the same MAC twice stores two entries;
            // isDeviceExist can be called first.
            mDeviceList.add(device);
        }
    }

    @Override
    public boolean modifyDevice(SADPDevice sadpDevice) {
        boolean isSuccess = false;
        synchronized (mDeviceLock) {
            // Only the first entry with a matching MAC is changed, in place: address, port,
            // gateway, mask, activation and DHCP are copied onto the stored object.
            for (SADPDevice device : mDeviceList) {
                if (device.getMacAddress().equals(sadpDevice.getMacAddress())) {
                    device.setIPV4Address(sadpDevice.getIPV4Address());
                    device.setPort(sadpDevice.getPort());
                    device.setIPV4GateWay(sadpDevice.getIPV4GateWay());
                    device.setIPV4SubnetMask(sadpDevice.getIPV4SubnetMask());
                    device.setActived(sadpDevice.isActivated());
                    device.setDHCPEnable(sadpDevice.getDHCPEnable());
                    isSuccess = true;
                    return isSuccess;
                }
            }
        }
        return isSuccess;
    }

    @Override
    public void removeDevice(SADPDevice device) {
        synchronized (mDeviceLock) {
            if (device != null) {
                for (SADPDevice sadpDevice : mDeviceList) {
                    if (device.getMacAddress().equals(sadpDevice.getMacAddress())) {
                        // The loop must break right after the removal, because continuing a
                        // for-each over a list that was just changed throws
                        // ConcurrentModificationException.
                        mDeviceList.remove(sadpDevice);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public ArrayList<SADPDevice> getSADPDeviceList() {
        synchronized (mDeviceLock) {
            // The copy is shallow: the list is new but the SADPDevice objects are shared, so later
            // modifyDevice updates also show through earlier copies.
            return (ArrayList<SADPDevice>) mDeviceList.clone();
        }
    }

    @Override
    public void clearAllSADPDevices() {
        synchronized (mDeviceLock) {
            mDeviceList.clear();
        }
    }

    @Override
    public boolean isDeviceExist(SADPDevice device) {
        boolean isExist = false;
        synchronized (mDeviceLock) {
            for (SADPDevice existDevice : mDeviceList) {
                // Stops at the first MAC match; an empty list gives false.
                if (existDevice.getMacAddress().equals(device.getMacAddress())) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

}
