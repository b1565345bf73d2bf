// Stand-in for the Wi-Fi configuration library's bean of a device found on the network.
package com.hikvision.wifi.configuration;

public class DeviceInfo {
    public enum DevceState {
        NOTH, WIFI, PLAT, REPORT
    }

    private String name;
    private int port;
    private String ip;
    private String type;
    private String serialNo;
    private DevceState state = DevceState.NOTH;

    public void setName(String name) {
        this.name = name;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public DevceState getState() {
        return state;
    }

    public void setState(DevceState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "DeviceInfo{name=" + name + ", ip=" + ip + ", port=" + port + ", type=" + type
                + ", serialNo=" + serialNo + ", state=" + state + "}";
    }
}
