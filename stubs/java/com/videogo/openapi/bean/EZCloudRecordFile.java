// Stand-in for the SDK's cloud recording bean.
package com.videogo.openapi.bean;

public class EZCloudRecordFile {
}
