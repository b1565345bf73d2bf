// Stand-in for the device network SDK: an ISAPI request ("METHOD /path\r\n" and body).
package com.hikvision.netsdk;

public class NET_DVR_XML_CONFIG_INPUT extends NET_DVR_CONFIG {
    public byte[] lpRequestUrl = new byte[1024];
    public int dwRequestUrlLen;
    public byte[] lpInBuffer = new byte[10 * 1024];
    public int dwInBufferSize;
}
