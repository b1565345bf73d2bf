/*
 * Declares operations on a local store of EZVIZ devices and their channels. These cover adding,
 * updating, deleting and clearing devices, tracking one selected device, and looking up devices,
 * channels and alarm areas.
 */
package com.hikvision.ivms4520ezviz.manager.interfaces;

import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public interface IEZVIZDeviceManager {
    boolean clearAllDevice();

    boolean addDevice(LocalEZVIZDevice localDevice);

    boolean deleteDeviceByDeviceId(String deviceId);

    boolean deleteDeviceByDeviceSerial(String serial);

    LocalEZVIZDevice queryDeviceWithDeviceId(String deviceId);

    LocalEZVIZDevice queryDeviceWithDeviceSerial(String deviceSerial);

    /**
     * Channels can be found by device serial together with channel number, or by channel ID alone.
     */
    LocalEZVIZChannel queryChannelWithSerialAndChannelNo(String deviceSerial, int channelNo);

    LocalEZVIZChannel queryChannelWithChannelId(String channelId);

    void updateSelectStatus(LocalEZVIZDevice selectDevice);

    void updateOrAddDevice(LocalEZVIZDevice localDevice);

    boolean addDeviceList(ArrayList<LocalEZVIZDevice> localDevices);

    LocalEZVIZDevice getCurrentSelectDevice();

    ArrayList<LocalEZVIZDevice> getAllDeviceWithClone();

    /**
     * The area number is looked up within the given device.
     */
    AlarmArea queryLocalAlarmAreaFromAreaNo(LocalEZVIZDevice localEZVIZDevice, int areaNo);

    LocalEZVIZDevice queryDeviceWithChannel(String channelId);

    /**
     * Takes EZDeviceInfo objects from the videogo open API rather than local device objects.
     */
    void clearAllEZVIZDevice(List<EZDeviceInfo> ezDeviceList);
}
