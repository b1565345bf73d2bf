// Stand-in for the Wi-Fi configuration library's one-step configuration manager: sends the Wi-Fi name and password to the LAN stand-in's devices and discovers the ones that join.
package com.hikvision.wifi.configuration;

import com.hikvision.sadp.LanWorld;

public class OneStepWifiConfigurationManager {
    /** 配网期间的设备发现，未配网时为 null */
    private BonjorNsd mBonjour;

    /** 开始配网：发出 Wi-Fi 名称和密码，并发现连上网络的设备 */
    public synchronized boolean startConfig(String ssid, String password, DeviceDiscoveryListener listener) {
        stopConfig();
        mBonjour = new BonjorNsd(listener);
        if (!mBonjour.start()) {
            mBonjour = null;
            return false;
        }
        LanWorld.getInstance().sendWifiConfig(ssid, password);
        return true;
    }

    public synchronized void stopConfig() {
        if (mBonjour != null) {
            mBonjour.stop();
            mBonjour = null;
        }
    }
}
