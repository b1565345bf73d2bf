// Stand-in for the SDK's get device video info request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class GetDeviceVideoInfoReq extends BaseRequest {
}
