// Stand-in for the Wi-Fi configuration library's NSD discoverer: takes the services that the LAN stand-in's devices announce and reports them through BonjorBase's parser.
package com.hikvision.wifi.configuration;

import android.net.nsd.NsdServiceInfo;

import com.hikvision.sadp.LanWorld;

class BonjorNsd extends BonjorBase implements LanWorld.ServiceListener {
    private final DeviceDiscoveryListener mListener;

    BonjorNsd(DeviceDiscoveryListener listener) {
        mListener = listener;
    }

    @Override
    boolean start() {
        if (!isSupportNSD()) {
            return false;
        }
        LanWorld.getInstance().addServiceListener(this);
        return true;
    }

    @Override
    boolean stop() {
        LanWorld.getInstance().removeServiceListener(this);
        return true;
    }

    @Override
    public void onServiceFound(NsdServiceInfo info) {
        DeviceInfo deviceInfo = parseServiceEvent(info);
        if (deviceInfo != null) {
            mListener.onDeviceFound(deviceInfo);
        }
    }
}
