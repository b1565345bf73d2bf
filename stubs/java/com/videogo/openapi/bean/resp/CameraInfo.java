// Stand-in for the SDK's camera answer bean (filled from the cloud's JSON).
package com.videogo.openapi.bean.resp;

public class CameraInfo {
}
