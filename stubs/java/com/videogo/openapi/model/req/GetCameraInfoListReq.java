// Stand-in for the SDK's get camera info list request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class GetCameraInfoListReq extends BaseRequest {
}
