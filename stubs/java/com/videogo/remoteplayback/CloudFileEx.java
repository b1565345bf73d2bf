// Stand-in for the SDK's internal cloud recording bean.
package com.videogo.remoteplayback;

public class CloudFileEx {
}
