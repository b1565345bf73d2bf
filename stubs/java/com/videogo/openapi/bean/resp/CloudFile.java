// Stand-in for the SDK's cloud recording answer bean (filled from the cloud's JSON).
package com.videogo.openapi.bean.resp;

public class CloudFile {
}
