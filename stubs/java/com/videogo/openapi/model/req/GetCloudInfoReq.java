// Stand-in for the SDK's get cloud info request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class GetCloudInfoReq extends BaseRequest {
}
