// Stand-in for the SDK's get square video list request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class GetSquareVideoListReq extends BaseRequest {
}
