// Stand-in for the device network SDK: an ISAPI reply; only as many bytes as the sizes allow are written.
package com.hikvision.netsdk;

public class NET_DVR_XML_CONFIG_OUTPUT extends NET_DVR_CONFIG {
    public byte[] lpOutBuffer = new byte[10 * 1024];
    public int dwOutBufferSize;
    public int dwReturnedXMLSize;
    public byte[] lpStatusBuffer = new byte[10 * 1024];
    public int dwStatusSize;
}
