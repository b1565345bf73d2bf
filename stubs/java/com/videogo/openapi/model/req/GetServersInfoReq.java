// Stand-in for the SDK's get servers info request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class GetServersInfoReq extends BaseRequest {
}
