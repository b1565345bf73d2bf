// Stand-in for the SDK's get camera info request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class GetCameraInfoReq extends BaseRequest {
}
