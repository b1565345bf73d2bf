// Stand-in for the device network SDK: the common type of the structures that its generic calls take.
package com.hikvision.netsdk;

public class NET_DVR_CONFIG {
}
