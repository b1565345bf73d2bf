// Stand-in for the SDK's device firmware version bean.
package com.videogo.openapi.bean;

public class EZDeviceVersion {
}
