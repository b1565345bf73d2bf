// Stand-in for the SDK's alarm detector bean.
package com.videogo.openapi.bean;

public class EZDetectorInfo {
}
