// Stand-in for the SDK's bean of what a player streams: a camera id or a device serial and channel.
package com.videogo.stream;

public class EZStreamParamHelp {
    private final String mCameraId;
    private final String mDeviceSerial;
    private final int mChannelNo;
    private boolean mForceVtmStream = false;

    public EZStreamParamHelp(String cameraId) {
        mCameraId = cameraId;
        mDeviceSerial = null;
        mChannelNo = -1;
    }

    public EZStreamParamHelp(String deviceSerial, int channelNo) {
        mCameraId = null;
        mDeviceSerial = deviceSerial;
        mChannelNo = channelNo;
    }

    public void setForceVtmStream(boolean forceVtmStream) {
        mForceVtmStream = forceVtmStream;
    }

    public String getCameraId() {
        return mCameraId;
    }

    public String getDeviceSerial() {
        return mDeviceSerial;
    }

    public int getChannelNo() {
        return mChannelNo;
    }
}
