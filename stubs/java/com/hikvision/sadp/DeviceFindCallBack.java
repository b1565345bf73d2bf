// Stand-in for the LAN discovery (SADP) library's callback of devices found, changed or gone.
package com.hikvision.sadp;

public interface DeviceFindCallBack {
    void fDeviceFindCallBack(SADP_DEVICE_INFO info);
}
