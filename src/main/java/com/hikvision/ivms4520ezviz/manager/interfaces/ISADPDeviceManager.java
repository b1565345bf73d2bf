/*
 * Declares a store of SADPDevice entries with add, modify, remove, existence check, clear and list
 * read-back.
 */
package com.hikvision.ivms4520ezviz.manager.interfaces;

import com.hikvision.ivms4520ezviz.entity.device.SADPDevice;

import java.util.ArrayList;

public interface ISADPDeviceManager {
    void clearAllSADPDevices();

    void addDevice(SADPDevice SADPDevice);

    /**
     * Modify reports a boolean, while add and remove return nothing.
     */
    boolean modifyDevice(SADPDevice SADPDevice);

    void removeDevice(SADPDevice SADPDevice);

    boolean isDeviceExist(SADPDevice SADPDevice);

    ArrayList<SADPDevice> getSADPDeviceList();
}
