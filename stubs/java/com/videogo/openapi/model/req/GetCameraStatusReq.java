// Stand-in for the SDK's get camera status request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class GetCameraStatusReq extends BaseRequest {
}
