// Stand-in for the SDK's add-device request builder.
package com.videogo.openapi.model;

public class EZDeviceAddDeviceReq extends BaseRequest {
}
