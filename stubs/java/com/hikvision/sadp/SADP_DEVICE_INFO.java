// Stand-in for the LAN discovery (SADP) library's record of one device on the LAN.
package com.hikvision.sadp;

public class SADP_DEVICE_INFO {
    /** 字符串字段以 0 结尾 */
    public byte[] szSerialNO = new byte[48];
    public byte[] szIPv4Address = new byte[16];
    public byte[] szIPv4Gateway = new byte[16];
    public byte[] szIPv4SubnetMask = new byte[16];
    public byte[] szMAC = new byte[20];
    public byte[] szDevDesc = new byte[24];
    /** 以下三个调用方整段使用，长度即内容 */
    public byte[] szDeviceSoftwareVersion;
    public byte[] szIPv6Address;
    public byte[] szIPv6Gateway;
    /** 0 已激活，1 未激活 */
    public byte byActivated;
    public byte byIPv6MaskLen;
    public byte byDhcpEnabled;
    public short wHttpPort;
    public int dwPort;
    /** 1 上线，2 更新，3 下线，4 重启 */
    public int iResult;
}
