// Stand-in for the Wi-Fi configuration library's listener of devices found on the network.
package com.hikvision.wifi.configuration;

public interface DeviceDiscoveryListener {
    void onDeviceFound(DeviceInfo deviceInfo);

    void onDeviceLost(DeviceInfo deviceInfo);

    void onError(String errorMessage, int errorCode);
}
