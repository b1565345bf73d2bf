// Stand-in for the SDK's Wi-Fi configuration controller: keeps the network to send and whether it is configuring.
package com.videogo.main;

import android.content.Context;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;

public class EZBonjourController {
    private final Context mContext;
    private final String mSsid;
    private final String mPassword;
    private final DeviceDiscoveryListener mListener;
    private boolean mConfiguring = false;

    public EZBonjourController(Context context, String ssid, String password, DeviceDiscoveryListener listener) {
        mContext = context;
        mSsid = ssid;
        mPassword = password;
        mListener = listener;
    }

    public void startConfigWifi() {
        mConfiguring = true;
    }

    public void stopConfig() {
        mConfiguring = false;
    }
}
