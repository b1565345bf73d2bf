// Stand-in for the SDK's get camera detail request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class GetCameraDetailReq extends BaseRequest {
}
