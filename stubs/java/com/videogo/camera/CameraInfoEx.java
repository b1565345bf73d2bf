// Stand-in for the SDK's internal camera bean (one channel of a device).
package com.videogo.camera;

public class CameraInfoEx {
    private String cameraId;
    private String deviceSerial;
    private int channelNo;
    private int videoLevel;
    private String capability;

    public String getCameraId() {
        return cameraId;
    }

    public String getDeviceID() {
        return deviceSerial;
    }

    public void setDeviceSN(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    /** 支持的清晰度 "流畅-均衡-高清"，1 支持 */
    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }
}
