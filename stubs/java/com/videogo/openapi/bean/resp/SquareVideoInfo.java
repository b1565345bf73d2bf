// Stand-in for the SDK's square video answer bean (filled from the cloud's JSON).
package com.videogo.openapi.bean.resp;

public class SquareVideoInfo {
}
