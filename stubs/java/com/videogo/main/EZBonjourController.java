// Stand-in for the SDK's Wi-Fi configuration controller: keeps the network to send and whether it is configuring, and runs the configuration manager.
package com.videogo.main;

import android.content.Context;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;

public class EZBonjourController {
    private final Context mContext;
    private final String mSsid;
    private final String mPassword;
    private final DeviceDiscoveryListener mListener;
    private boolean mConfiguring = false;
    private final OneStepWifiConfigurationManager mManager = new OneStepWifiConfigurationManager();

    public EZBonjourController(Context context, String ssid, String password, DeviceDiscoveryListener listener) {
        mContext = context;
        mSsid = ssid;
        mPassword = password;
        mListener = listener;
    }

    public void startConfigWifi() {
        mConfiguring = mManager.startConfig(mSsid, mPassword, mListener);
    }

    public void stopConfig() {
        mConfiguring = false;
        mManager.stopConfig();
    }
}
